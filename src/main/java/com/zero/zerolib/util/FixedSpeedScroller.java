/*
 * A Scroller that runs every scroll for one fixed time in milliseconds, 250 unless setDuration
 * sets another value before the scroll starts.
 */
package com.zero.zerolib.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：每次滚动都使用 setDuration 设置的时长
 */
public class FixedSpeedScroller extends Scroller {

	private int duration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is discarded, and the field set through setDuration is used
		// instead.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
