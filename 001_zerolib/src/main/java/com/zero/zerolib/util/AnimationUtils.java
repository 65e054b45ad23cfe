package com.zero.zerolib.util;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import com.zero.zerolib.common.entity.Animation;
import com.zero.zerolib.common.iface.AnimationListener;

/***
 * 动画效果
 * 
 * 
 */
public class AnimationUtils {


	/**
	 * This singleton holds only one listener. Each call replaces the last one, and it is told
	 * about the end of every animation started here.
	 */
	private AnimationListener myAnimationListener;
	/**
	 * 构造函数
	 */
	private AnimationUtils() {
		super();
	}
	private static AnimationUtils animationUtils;

	public static AnimationUtils getInstance() {
		if (animationUtils == null) {
			animationUtils = new AnimationUtils();
		}
		return animationUtils;
	}

	/**
	 * 淡出效果
	 */
	public void setFadeOut(final View view, TimeInterpolator interpolator, int duration) {
		Animation animation = new Animation();
		animation.setAlphaTo(0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		setAnimation(view, animation);
	}

	/**
	 * 淡出效果
	 */
	public void setFadeOut(final View view, int duration) {
		// No interpolator is given here, so the default linear one from Animation is used. The
		// start alpha stays 1, so a partly faded view first jumps back to fully opaque.
		Animation animation = new Animation();
		animation.setAlphaTo(0.0f);
		animation.setDuration(duration);
		setAnimation(view, animation);
	}
	/**
	 * 淡入效果
	 */
	public void setFadeIn(final View view, TimeInterpolator interpolator, int duration) {
		Animation animation = new Animation();
		animation.setAlphaBy(0.0f);
		animation.setAlphaTo(1f);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		setAnimation(view, animation);
	}

	/**
	 * 淡入效果
	 */
	public void setFadeIn(final View view, int duration) {
		// The view is made fully transparent at once and then fades up to 1.
		Animation animation = new Animation();
		animation.setAlphaBy(0.0f);
		animation.setAlphaTo(1f);
		animation.setDuration(duration);
		setAnimation(view, animation);
	}

	/**
	 * 由顶端滑入效果
	 * 
	 * */
	public void setTopIn(final View view, int duration, Context context) {
		Animation animation = new Animation();
		// The view starts one full height above its place and slides down to 0. For example, a
		// height of 120 px gives -120 to 0. Before layout the height is 0, so the view does not
		// move.
		animation.setTranslationYBy(-view.getHeight());
		animation.setTranslationY(0f);
		animation.setDuration(duration);
		setAnimation(view, animation);
	}
	/**
	 * 由顶端滑入效果
	 * 
	 * */
	public void setTopIn(final View view, TimeInterpolator interpolator, int duration, Context context) {
		Animation animation = new Animation();
		animation.setTranslationYBy(-view.getHeight());
		animation.setTranslationY(0f);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		setAnimation(view, animation);
	}

	/**
	 * 按参数执行动画
	 */
	public void setAnimation(final View view, Animation animation) {
		// Start values are set directly, so each animation begins from them and not from the
		// view's current state. This also resets any X or Y offset left by an earlier call to the
		// value in animation.
		view.setAlpha(animation.getAlphaBy());
		view.setTranslationX(animation.getTranslationXBy());
		view.setTranslationY(animation.getTranslationYBy());
		view.animate()
		.alpha(animation.getAlphaTo())
		.translationX(animation.getTranslationX())
		.translationY(animation.getTranslationY())
		.setDuration(animation.getDuration())
		.setInterpolator(animation.getInterpolator()).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The field is read when the animation ends, so a listener set while it was
				// running is the one that gets called.
				if (myAnimationListener != null) {
					myAnimationListener.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		} );
	}
	public void setAnimationListener(AnimationListener l) {
		myAnimationListener = l;
	}
}
