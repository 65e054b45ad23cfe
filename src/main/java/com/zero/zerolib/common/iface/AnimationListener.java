/*
 * A single callback fired when an animation finishes, used by AnimationUtils.
 */
package com.zero.zerolib.common.iface;

/**
 * 动画结束监听
 */
public interface AnimationListener {

	void onAnimationEnd();
}
