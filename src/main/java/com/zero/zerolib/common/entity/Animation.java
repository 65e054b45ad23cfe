/*
 * Holds the settings for one view animation: start and target alpha, start and target X and Y
 * offsets, a duration and a time interpolator. The defaults describe an animation that changes
 * nothing: both alphas are 1, all offsets are 0, the duration is 1000 and interpolation is linear.
 * setAnimation sets the alpha, X, duration and interpolator values in one call, and each value
 * also has its own getter and setter.
 */
package com.zero.zerolib.common.entity;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 动画参数
 *
 */
public class Animation {

	/**起始透明度，动画开始前设置到view上*/
	private float alphaBy = 1f;

	/**目标透明度*/
	private float alphaTo = 1f;
	/**X轴目标位移*/
	private float translationX = 0f;
	/**X轴起始位移*/
	private float translationXBy = 0f;
	/**Y轴目标位移*/
	private float translationY = 0f;
	/**Y轴起始位移*/
	private float translationYBy = 0f;
	/**时间*/
	private int duration = 1000;
	/**插值器*/
	private TimeInterpolator interpolator = new LinearInterpolator();


	/** 
	 * @param alphaTo 要前往的alpha， 
	 * @param alphaBy	起始alpha， 
	 * @param translationX X轴目标位移
	 * @param translationXBy	X轴起始位移， 
	 * @param duration 动画移动时间
	 * @param interpolator 动画的插值器
	 */

	public void setAnimation(float alphaTo, float alphaBy,
			float translationX, float translationXBy, int duration,
			TimeInterpolator interpolator) {
		// Both Y offsets keep their current values.
		this.alphaTo = alphaTo;
		// Values are stored exactly as given, with no range check, so an alpha outside 0 to 1 is
		// kept.
		this.alphaBy = alphaBy;
		this.translationX = translationX;
		this.translationXBy = translationXBy;
		// Zero or negative durations are kept unchanged.
		this.duration = duration;
		// A null argument replaces the linear default with null.
		this.interpolator = interpolator;
	}
	public float getAlphaBy() {
		return alphaBy;
	}
	public void setAlphaBy(float alphaBy) {
		this.alphaBy = alphaBy;
	}
	public float getAlphaTo() {
		return alphaTo;
	}
	public void setAlphaTo(float alphaTo) {
		this.alphaTo = alphaTo;
	}
	public float getTranslationX() {
		return translationX;
	}
	public void setTranslationX(float translationX) {
		this.translationX = translationX;
	}
	public float getTranslationXBy() {
		return translationXBy;
	}
	public void setTranslationXBy(float translationXBy) {
		this.translationXBy = translationXBy;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public TimeInterpolator getInterpolator() {
		return interpolator;
	}
	public void setInterpolator(TimeInterpolator interpolator) {
		this.interpolator = interpolator;
	}
	/**
	 * These two setters are the only way to change the Y offsets.
	 */
	public float getTranslationY() {
		return translationY;
	}
	public void setTranslationY(float translationY) {
		this.translationY = translationY;
	}
	public float getTranslationYBy() {
		return translationYBy;
	}
	public void setTranslationYBy(float translationYBy) {
		this.translationYBy = translationYBy;
	}


}
