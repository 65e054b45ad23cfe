/*
 * Holds the settings of one pop animation, fixed in the constructor and only read back by getters;
 * AnimationUtils.doIconPopAnim turns them into a translation and an alpha fade delayed by
 * offsetTime.
 */
package com.zero.zerolib.common.entity;

import android.graphics.PointF;

/**
 * 闪跳动画参数：起止位置、起止透明度、延时
 */
public class AnimationInfo {

	/**
	 * The PointF references are kept as passed, not copied.
	 */
	private PointF startPoint;
	private PointF endPoint;
	private float startAlpha;
	private float endAlpha;
	/** 延时（毫秒） */
	private long offsetTime;

	public AnimationInfo(PointF startPoint, PointF endPoint, float startAlpha, float endAlpha, long offsetTime) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		this.offsetTime = offsetTime;
	}

	public PointF getStartPoint() {
		return startPoint;
	}

	public PointF getEndPoint() {
		return endPoint;
	}

	public float getStartAlpha() {
		return startAlpha;
	}

	public float getEndAlpha() {
		return endAlpha;
	}

	public long getOffsetTime() {
		return offsetTime;
	}
}
