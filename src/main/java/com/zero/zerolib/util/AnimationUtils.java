/*
 * Animates Android views in three ways: view animations (alpha, translate, rotate, scale and sets
 * of them), which change only how the view is drawn; the view's ViewPropertyAnimator, used through
 * a lazily created shared instance; and ValueAnimator or ObjectAnimator, which change real
 * properties or layout parameters frame by frame. The instance methods fill an Animation entity
 * and pass it to setAnimation, which snaps the view to the start values, animates it to the
 * targets and reports each end to one shared listener field. Most static view-animation helpers
 * ignore a null view and cancel the view's current animation before starting a new one. Many
 * overloads only supply defaults such as 300 or 1000 ms and zero delay, then forward to
 * doSlidingAnim.
 */
package com.zero.zerolib.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zero.zerolib.common.entity.Animation;
import com.zero.zerolib.common.entity.AnimationInfo;
import com.zero.zerolib.common.iface.AnimationListener;

/**
 * 动画File
 */
public class AnimationUtils {
	/**
	 * The one shared instance, created on the first getInstance call and returned by every later
	 * call, so its listener field is shared by all callers.
	 */
	private static AnimationUtils animationUtils;
	/**
	 * Read when each setAnimation animation ends, not when it starts, so replacing it also
	 * redirects the end of animations already running; null means ends are ignored.
	 */
	private AnimationListener myAnimationListener;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private AnimationUtils(){}
	public static AnimationUtils getInstance(){
		if(animationUtils==null)
			animationUtils=new AnimationUtils();
		return animationUtils;
	}
	/**
	 * Sets only the alpha target (0), the duration and the interpolator. The start alpha and the
	 * translation fields are whatever the new Animation already holds, and setAnimation writes
	 * them onto the view before animating.
	 */
	public void setFadeOut(View v,TimeInterpolator interpolator,int duration){
		Animation a=new Animation();
		a.setAlphaTo(0);
		a.setDuration(duration);
		a.setInterpolator(interpolator);
		setAnimation(v, a);
	}
	/**
	 * Same as the overload above, but the Animation's own interpolator is left as it is and passed
	 * on to the view's animator.
	 */
	public void setFadeOut(View v,int duration){
		Animation a=new Animation();
		a.setAlphaTo(0);
		a.setDuration(duration);
		setAnimation(v, a);
	}
	/**
	 * setAlphaBy(0) acts as the start alpha here. setAnimation writes the "By" values straight
	 * onto the view, so the view becomes transparent at once and then animates to alpha 1.
	 */
	public void setFadeIn(View v,TimeInterpolator interpolator,int duration){
		Animation a=new Animation();
		a.setAlphaBy(0);
		a.setAlphaTo(1);
		a.setDuration(duration);
		a.setInterpolator(interpolator);
		setAnimation(v, a);
	}
	public void setFadeIn(View v,int duration){
		Animation a=new Animation();
		a.setAlphaBy(0);
		a.setAlphaTo(1);
		a.setDuration(duration);
		setAnimation(v, a);
	}
	/**
	 * The view is first moved up by its own height and then animated back to translation 0. With a
	 * height of 120 px it starts at translationY -120. Before layout getHeight returns 0, so no
	 * slide is seen.
	 */
	public void setTopIn(View v,int duration,Context context){
		Animation a=new Animation();
		a.setTranslationYBy(-v.getHeight());
		a.setTranslationY(0);
		a.setDuration(duration);
		setAnimation(v, a);
	}
	/**
	 * Same slide as above, with an interpolator from the caller.
	 */
	public void setTopIn(View v,TimeInterpolator interpolator,int duration,Context context){
		Animation a=new Animation();
		a.setTranslationYBy(-v.getHeight());
		a.setTranslationY(0);
		a.setDuration(duration);
		a.setInterpolator(interpolator);
		setAnimation(v, a);
	}
	/**
	 * The "By" getters serve as absolute start values written directly onto the view, and the
	 * plain getters serve as end values for the view's ViewPropertyAnimator, so every call first
	 * jumps the view to its start state. Each call installs a new listener on the view's animator,
	 * and that listener's end callback reports to the shared field.
	 */
	public void setAnimation(View v,Animation a){
		v.setAlpha(a.getAlphaBy());
		v.setTranslationX(a.getTranslationXBy());
		v.setTranslationY(a.getTranslationYBy());
		v.animate().
		alpha(a.getAlphaTo()).
		translationX(a.getTranslationX()).
		translationY(a.getTranslationY()).
		setDuration(a.getDuration()).
		setInterpolator(a.getInterpolator()).
		setListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The field may never have been set, so a missing listener is skipped rather than
				// called.
				if(null != myAnimationListener)
					myAnimationListener.onAnimationEnd();
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationStart(Animator animation) {}});
	}
	/**
	 * One listener serves every view animated through the shared instance, and setting a new one
	 * replaces the previous one for all of them.
	 */
	public void setAnimationListener(AnimationListener animationListener){
		myAnimationListener=animationListener;
	}

	/**
	 * 闪跳动画
	 * @param targetView
	 * @param mViewAnimInfo
	 * @param accelerateInterpolator
	 */
	public static void doIconPopAnim(final View targetView, final AnimationInfo mViewAnimInfo, final Interpolator accelerateInterpolator) {
		// Without the info object there are no points or alphas to read, so the call does nothing.
		if(null == targetView || null == mViewAnimInfo)
			return;
		// Stops the view's current view animation so the new set replaces it.
		if(null != targetView.getAnimation())
			targetView.getAnimation().cancel();
		
		// false lets each child keep its own interpolator, so only the translation uses the passed
		// interpolator while the fade keeps the default.
		AnimationSet set = new AnimationSet(false);
		// The start and end points from the info give pixel offsets from the laid-out position for
		// x and y.
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(mViewAnimInfo.getStartPoint().x, mViewAnimInfo.getEndPoint().x, 
							mViewAnimInfo.getStartPoint().y, mViewAnimInfo.getEndPoint().y);
		// Move and fade both last a fixed 500 ms, so they finish together.
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(accelerateInterpolator);
		AlphaAnimation alphaAnimation = new AlphaAnimation(mViewAnimInfo.getStartAlpha(), mViewAnimInfo.getEndAlpha());
		alphaAnimation.setDuration(500);
        
		set.addAnimation(alphaAnimation);
    	set.addAnimation(translateAnimation);
    	// The offset delays the whole set, so the move and the fade both wait offsetTime ms.
    	set.setStartOffset(mViewAnimInfo.getOffsetTime());
    	// Keeps the end point and end alpha drawn after the finish instead of snapping back.
    	set.setFillAfter(true);
    	targetView.startAnimation(set);
	}
	
	
	/**
	 * 提示图标出现隐藏动画
	 * @param targetView
	 */
	public static void doTipIconHiddenAnim(final View targetView) {
		if(null == targetView)
			return;
		
		if(null != targetView.getAnimation())
			targetView.getAnimation().cancel();
		
		// The view is made visible first, since a view animation on a hidden view would not be
		// seen.
		targetView.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1.0f);
		// CycleInterpolator(2) maps time t to sin(4πt). Over 5000 ms the computed alpha peaks at 1
		// at 625 ms and again at 3125 ms, and it is zero or below in the second half of each 2500
		// ms cycle.
		alpha.setInterpolator(new CycleInterpolator(2f));
		alpha.setDuration(5000);
		// At the end sin(4π) is 0, so fill-after keeps the view drawn at alpha 0 even though its
		// visibility stays VISIBLE. Disabling fill affects only fill-before.
		alpha.setFillAfter(true);
		alpha.setFillEnabled(false);
    	targetView.startAnimation(alpha);
	}
	
	/**
	 * 正无穷旋转动画
	 * @param rotateView
	 */
	public static RotateAnimation doRotateAnim(View rotateView) {
		// Returns null for a null view. Otherwise it returns the running animation so the caller
		// can stop the endless spin.
		if(null == rotateView)
			return null;
		 
		if(null != rotateView.getAnimation())
			rotateView.getAnimation().cancel();
		
		// Pivots on the view's centre (half its width and half its height) so it spins in place.
		RotateAnimation rotation = new RotateAnimation(0.0f, 360.0f, 
	    		android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, 
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);	    
	    // Linear timing keeps the speed constant across repeats: one full turn every 4000 ms,
	    // repeated forever.
	    rotation.setInterpolator(new LinearInterpolator());  
	    rotation.setRepeatCount(android.view.animation.Animation.INFINITE);
	    rotation.setDuration(4000);  
	    rotateView.startAnimation(rotation);
	    
	    return rotation;
	}
	
	/**
	 * 旋转动画
	 * @param rotateView
	 * @param fromRotate
	 * @param toRotate
	 * @param duration
	 */
	public static void doRotateAnim(View rotateView, float fromRotate, float toRotate, long duration, long delayTime,
			Interpolator interpolator, android.view.animation.Animation.AnimationListener animationListener) {
		// A null view is ignored, and the previous animation is cancelled so this rotation
		// replaces it.
		if(null == rotateView)
			return;
		 
		if(null != rotateView.getAnimation())
			rotateView.getAnimation().cancel();
		
		// Angles are in degrees, and the pivot is the view's centre.
		RotateAnimation rotation = new RotateAnimation(fromRotate, toRotate, 
	    		android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, 
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);	    
		// A null interpolator keeps the animation's default timing.
		if(null != interpolator)
			rotation.setInterpolator(interpolator);  
		rotation.setDuration(duration);
		// Without fill-after, the view is drawn at its original angle once the rotation ends.
		// delayTime postpones the start.
		rotation.setFillAfter(false);
		rotation.setStartOffset(delayTime);
		if(null != animationListener)
			rotation.setAnimationListener(animationListener);
	    rotateView.startAnimation(rotation);
	}
	
	/**
	 * 从下方滑动平移
	 * @param toYDelta
	 * @param target
	 */
	public static void doSlidingInFromBottom(View target, float toYDelta, boolean hasFillAfter) {
		// Uses a 300 ms duration.
		doSlidingInFromBottom(target, toYDelta, 300, hasFillAfter);
	}
	
	/**
	 * 从下方滑动平移
	 * @param toYDelta
	 * @param target
	 * @param duration
	 */
	public static void doSlidingInFromBottom(View target, float toYDelta, int duration, boolean hasFillAfter) {
		// The view starts toYDelta pixels from its laid-out spot and ends on it. With toYDelta 200
		// it begins 200 px lower and slides up to 0. A negative value makes it come from above
		// instead.
		doSlidingAnim(target, 0, 0, toYDelta, 0, duration, hasFillAfter, 0, null);
	}
	
	/**
	 * 从下方滑动平移
	 * @param toYDelta
	 * @param target
	 */
	public static void doSlidingInFromBottom(View target, float toYDelta, boolean hasFillAfter, final android.view.animation.Animation.AnimationListener listener) {
		// Same slide over 300 ms, with an optional listener.
		doSlidingAnim(target, 0, 0, toYDelta, 0, 300, hasFillAfter, 0, listener);
	}

	/**
	 * Moves from the laid-out position to toYDelta pixels away over 300 ms. The sign of toYDelta
	 * alone decides whether it goes up or down.
	 */
	public static void doSlidingOutFromTop(View target, float toYDelta, boolean hasFillAfter) {
		doSlidingAnim(target, 0, 0, 0, toYDelta, 300, hasFillAfter, 0, null);
	}
	
	/**
	 * 从上方滑动平移
	 * @param target
	 * @param toYDelta
	 * @param hasFillAfter
	 * @param duration
	 */
	public static void doSlidingOutFromTop(View target, float toYDelta, boolean hasFillAfter, int duration, final android.view.animation.Animation.AnimationListener listener) {
		// Same move with a duration and listener from the caller.
		doSlidingAnim(target, 0, 0, 0, toYDelta, duration, hasFillAfter, 0, listener);
	}
	
	/**
	 * 从上方滑动平移
	 * @param target
	 * @param toYDelta
	 * @param hasFillAfter
	 * @param listener
	 */
	public static void doSlidingOutFromTop(View target, float toYDelta, boolean hasFillAfter, final android.view.animation.Animation.AnimationListener listener) {
		doSlidingAnim(target, 0, 0, 0, toYDelta, 300, hasFillAfter, 0, listener);
	}
	
	/**
	 * Takes the same arguments as doSlidingInFromBottom: it starts toYDelta pixels away and
	 * returns to 0 over 300 ms, and only the sign of toYDelta sets the direction.
	 */
	public static void doSlidingInFromTop(View target, float toYDelta, boolean hasFillAfter) {
		doSlidingAnim(target, 0, 0, toYDelta, 0, 300, hasFillAfter, 0, null);
	}
	
	/**
	 * 从顶部滑动平移
	 * @param target
	 * @param toYDelta
	 * @param hasFillAfter
	 * @param duration
	 */
	public static void doSlidingInFromTop(View target, float toYDelta, boolean hasFillAfter, int duration) {
		// Same slide with a duration from the caller.
		doSlidingAnim(target, 0, 0, toYDelta, 0, duration, hasFillAfter, 0, null);
	}
	
	/**
	 * 从顶部滑动平移
	 * @param target
	 * @param toYDelta
	 * @param hasFillAfter
	 */
	public static void doSlidingInFromTop(View target, float toYDelta, boolean hasFillAfter, int duration, final android.view.animation.Animation.AnimationListener listener) {
		doSlidingAnim(target, 0, 0, toYDelta, 0, duration, hasFillAfter, 0, listener);
	}
	
	/**
	 * 往下滑走
	 * @param target
	 * @param toYDelta
	 * @param hasFillAfter
	 * @param listener
	 */
	public static void doSlidingOutFromBottom(View target, float toYDelta, boolean hasFillAfter, android.view.animation.Animation.AnimationListener listener) {
		// Takes the same arguments as doSlidingOutFromTop: it moves from 0 to toYDelta over 300
		// ms.
		doSlidingAnim(target, 0, 0, 0, toYDelta, 300, hasFillAfter, 0, listener);
	}
	
	/**
	 * 往下滑走
	 * @param target
	 * @param duration
	 */
	public static void doSlidingOutFromBottom(View target, float toYDelta, int duration, boolean hasFillAfter, android.view.animation.Animation.AnimationListener listener) {
		// Same move with a duration from the caller.
		doSlidingAnim(target, 0, 0, 0, toYDelta, duration, hasFillAfter, 0, listener);
	}

	/**
	 * 从左侧滑入
	 * @param target
	 * @param toXDelta
	 */
	public static void doSlidingInFromLeft(View target, float toXDelta, boolean hasFillAfter) {
		// toXDelta is negated, so a positive value starts the view to the left. With toXDelta 300
		// it starts 300 px left and slides to 0 over 1000 ms.
		doSlidingAnim(target, -toXDelta, 0, 0, 0, 1000, hasFillAfter, 0, null);
	}
	
	/**
	 * 从左侧滑入
	 * @param target
	 * @param toXDelta
	 * @param hasFillAfter
	 */
	public static void doSlidingInFromLeft(View target, float toXDelta, boolean hasFillAfter, Interpolator interpolator) {
		// Same slide with an interpolator, through the doSlidingAnim overload that accepts one.
		doSlidingAnim(target, -toXDelta, 0, 0, 0, 1000, hasFillAfter, 0, null, interpolator);
	}
	
	/**
	 * 从左侧滑入
	 * @param target
	 * @param toXDelta
	 * @param hasFillAfter
	 * @param listener
	 */
	public static void doSlidingInFromLeft(View target, float toXDelta, boolean hasFillAfter, final android.view.animation.Animation.AnimationListener listener) {
		doSlidingAnim(target, -toXDelta, 0, 0, 0, 1000, hasFillAfter, 0, listener);
	}
	
	/**
	 * 向左滑出
	 * @param target
	 * @param toXDelta
	 */
	public static void doSlidingOutToLeft(View target, float toXDelta, boolean hasFillAfter) {
		// Moves from 0 to -toXDelta over 1000 ms, so a toXDelta of 300 ends 300 px to the left.
		doSlidingAnim(target, 0, 0-toXDelta, 0, 0, 1000, hasFillAfter, 0, null);
	}
	
	/**
	 * 向左滑出
	 * @param target
	 * @param toXDelta
	 */
	public static void doSlidingOutToLeft(View target, float toXDelta, boolean hasFillAfter, int delay) {
		// delay becomes the start offset in ms.
		doSlidingAnim(target, 0, 0-toXDelta, 0, 0, 1000, hasFillAfter, delay, null);
	}
	
	/**
	 * 向左滑出
	 * @param target
	 * @param toXDelta
	 */
	public static void doSlidingOutToLeft(View target, float toXDelta, boolean hasFillAfter, final android.view.animation.Animation.AnimationListener listener) {
		doSlidingAnim(target, 0, 0-toXDelta, 0, 0, 1000, hasFillAfter, 0, listener);
	}
	
	/**
	 * 向左滑出
	 * @param target
	 * @param toXDelta
	 */
	public static void doSlidingOutToLeft(View target, float toXDelta, boolean hasFillAfter, int delay, final android.view.animation.Animation.AnimationListener listener) {
		doSlidingAnim(target, 0, 0-toXDelta, 0, 0, 1000, hasFillAfter, delay, listener);
	}
	
	
	/**
	 * duration is in ms, and the deltas are absolute pixels from the laid-out position.
	 * Only drawing moves, so the layout slot and touch area stay put. fillAfter keeps the last
	 * frame drawn after the end. delay is applied as a start offset.
	 */
	public static void doSlidingAnim(final View target, 
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,  
			int duration, boolean fillAfter, int delay, final android.view.animation.Animation.AnimationListener listener) {
		// A null view is ignored.
		if(null == target)
			return;
		
		// The view's current animation is stopped before this one replaces it.
		if(null != target.getAnimation())
			target.getAnimation().cancel();
		
		TranslateAnimation hideTargetViewAnimation = 
				new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		hideTargetViewAnimation.setDuration(duration);
		// Without fill-after, the view is drawn back at its laid-out position when the slide ends.
		hideTargetViewAnimation.setFillAfter(fillAfter);
		if(null != listener) {
			hideTargetViewAnimation.setAnimationListener(listener);
		}
		
		hideTargetViewAnimation.setStartOffset(delay);
		
		target.startAnimation(hideTargetViewAnimation);
	}
	
	
	/**
	 * Same as the overload above, plus an interpolator. A null interpolator keeps the default
	 * timing.
	 */
	public static void doSlidingAnim(final View target, 
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,  
			int duration, boolean fillAfter, int delay, final android.view.animation.Animation.AnimationListener listener, Interpolator interpolator) {
		if(null == target)
			return;
		
		if(null != target.getAnimation())
			target.getAnimation().cancel();
		
		TranslateAnimation hideTargetViewAnimation = 
				new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		hideTargetViewAnimation.setDuration(duration);
		hideTargetViewAnimation.setFillAfter(fillAfter);
		if(null != listener) {
			hideTargetViewAnimation.setAnimationListener(listener);
		}
		
		if(null != interpolator)
			hideTargetViewAnimation.setInterpolator(interpolator);
		
		hideTargetViewAnimation.setStartOffset(delay);
		
		target.startAnimation(hideTargetViewAnimation);
	}
	
	/**
	 * 缓慢显示
	 * <p>时间默认为300毫秒
	 * @param showView
	 */
	public static void doFadeIn(View showView) {
		// Uses a default of 300 ms.
		doFadeIn(showView, 300);
	}
	
	/**
	 * 缓慢显示
	 * @param showView
	 * @param duration
	 */
	public static void doFadeIn(View showView, int duration) {
		if(null == showView)
			return;
		
		if(null != showView.getAnimation())
			showView.getAnimation().cancel();
		
		// Draws the view from transparent to opaque without changing its visibility or its own
		// alpha, so a view that is not VISIBLE stays unseen.
		AlphaAnimation showAlphaAnimation = 
				new AlphaAnimation(0, 1);
		showAlphaAnimation.setDuration(duration);
		
		showView.startAnimation(showAlphaAnimation);
	}
	
	/**
	 * 缓慢隐藏
	 * @param showView
	 * @param duration
	 * @param listener
	 */
	public static void doFadeOut(View showView, int duration, final android.view.animation.Animation.AnimationListener listener) {
		if(null == showView)
			return;
		
		if(null != showView.getAnimation())
			showView.getAnimation().cancel();
		
		// Without fill-after, the view is drawn at full alpha again once the fade ends. Keeping it
		// hidden is up to the caller, for example in the listener's end callback.
		AlphaAnimation showAlphaAnimation = 
				new AlphaAnimation(1, 0);
		showAlphaAnimation.setDuration(duration);
		if(null != listener) {
			showAlphaAnimation.setAnimationListener(listener);
		}
		
		showView.startAnimation(showAlphaAnimation);
	}
	
	/**
	 * 缓慢隐藏
	 * <p>时间默认为300毫秒
	 * @param showView
	 * @param listener
	 */
	public static void doFadeOut(View showView, final android.view.animation.Animation.AnimationListener listener) {
		// Uses a default of 300 ms and passes the listener on.
		doFadeOut(showView, 300, listener);
	}
	
	
	/**
	 * The target must be non-null, since startAnimation is called on it without a check. Over 2000
	 * ms the view fades in from 0 to 500 ms, moves from fromY to toY for the whole 2000 ms, and
	 * fades out from 1600 to 2000 ms.
	 */
	public static void doUpDownAnim(View target, float fromY, float toY,
			android.view.animation.Animation.AnimationListener animationListener) {
		AnimationSet downAnimationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(0, 0, fromY, toY);
		AlphaAnimation showAlphaAnimation = 
				new AlphaAnimation(0, 1);
		AlphaAnimation hiddenAlphaAnimation = 
				new AlphaAnimation(1, 0);
		
		translateAnimation.setDuration(2000);
		showAlphaAnimation.setDuration(500);
		hiddenAlphaAnimation.setDuration(400);
		// An offset of 1600 plus a duration of 400 makes the fade-out end exactly when the 2000 ms
		// move ends.
		hiddenAlphaAnimation.setStartOffset(1600);
        
		downAnimationSet.addAnimation(showAlphaAnimation);
		downAnimationSet.addAnimation(translateAnimation);
		downAnimationSet.addAnimation(hiddenAlphaAnimation);
		downAnimationSet.setRepeatCount(1);
		downAnimationSet.setFillAfter(false);
		if(null != animationListener)
			downAnimationSet.setAnimationListener(animationListener);
		
		target.startAnimation(downAnimationSet);
	}
	
	/**
	 * 进入动画
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 * @param animationListener
	 */
	public static void doSlidFadeIn(View target, float fromX, float toX, float fromY, float toY, long duration, 
			android.view.animation.Animation.AnimationListener animationListener) {
		// Moves by pixel deltas while fading from 0 to 1, both over the same duration so they end
		// together. The target must be non-null, and any running animation is replaced without an
		// explicit cancel.
		AnimationSet slidFadeInAnimationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(fromX, toX, fromY, toY);
		AlphaAnimation alphaAnimation = 
				new AlphaAnimation(0, 1);
		
		translateAnimation.setDuration(duration);
		alphaAnimation.setDuration(duration);
        
		slidFadeInAnimationSet.addAnimation(translateAnimation);
		slidFadeInAnimationSet.addAnimation(alphaAnimation);
		if(null != animationListener)
			slidFadeInAnimationSet.setAnimationListener(animationListener);
		
		target.startAnimation(slidFadeInAnimationSet);
	}
	
	/**
	 * 移出动画
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 * @param animationListener
	 */
	public static void doSlidFadeOut(View target, float fromX, float toX, float fromY, float toY, long duration, 
			android.view.animation.Animation.AnimationListener animationListener) {
		// Same as doSlidFadeIn, but alpha goes from 1 to 0. Without fill-after, the view reappears
		// at its laid-out position and full alpha when it ends.
		AnimationSet slidFadeInAnimationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(fromX, toX, fromY, toY);
		AlphaAnimation alphaAnimation = 
				new AlphaAnimation(1, 0);
		
		translateAnimation.setDuration(duration);
		alphaAnimation.setDuration(duration);
        
		slidFadeInAnimationSet.addAnimation(translateAnimation);
		slidFadeInAnimationSet.addAnimation(alphaAnimation);
		if(null != animationListener)
			slidFadeInAnimationSet.setAnimationListener(animationListener);
		
		target.startAnimation(slidFadeInAnimationSet);
	}
	
	/**
	 * 放大旋转动画
	 * @param target
	 * @param fromScale
	 * @param toScale
	 * @param duration
	 * @param rotateCount
	 */
	public static void doScaleAndRotate(View target, float fromScale, float toScale, long duration, int rotateCount) {
		// The ScaleAnimation is given no pivot, so it scales from the view's top-left corner,
		// while the rotation pivots on the centre.
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = 
				new ScaleAnimation(fromScale, toScale, fromScale, toScale);
		
		RotateAnimation rotation = new RotateAnimation(0.0f, 360.0f, 
	    		android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, 
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);	    
	    // The first turn plus rotateCount - 1 repeats make rotateCount turns.
	    rotation.setRepeatCount(rotateCount - 1);
	    // Each turn gets an equal share of the time: duration 1200 with rotateCount 3 gives 400 ms
	    // turns, repeated twice. rotateCount must be at least 1, because 0 makes this long
	    // division throw ArithmeticException.
	    rotation.setDuration(duration/rotateCount);  
		
		// The scale spans the whole duration, so it ends together with the last turn.
		scaleAnimation.setDuration(duration);
        
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotation);
		target.startAnimation(animationSet);
	}
	
	/**
	 * 缩放旋转动画
	 * @param target
	 */
	public static AnimatorSet doScaleAndRotate(View target, int duration, Interpolator interpolator) {
		// Property animators change the view's real rotation and scale, so the end values stay
		// after the animation: one full turn while growing from 0.1 to 1.
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 360f); 
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.1f, 1.0f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.1f, 1.0f);
		final AnimatorSet animatorSet = new AnimatorSet();
		// The duration and interpolator set on the set apply to all three children. A null
		// interpolator keeps the default.
		animatorSet.setDuration(duration);
		if(null != interpolator)
			animatorSet.setInterpolator(interpolator);
		animatorSet.playTogether(rotateAnimator, scaleXAnimator, scaleYAnimator);
		animatorSet.setTarget(target);
		
		animatorSet.start();
		
		// Returned so the caller can cancel it or attach listeners.
		return animatorSet;
	}
	
	/**
	 * 自动缩小并移动到起点目标位置的顺时针旋转动画
	 * @param target
	 * @param duration
	 */
	public static AnimatorSet doRotateScaleTransToDistance(View target, View distanceView, int duration, Animator.AnimatorListener animatorListener) {
		// The pivot comes from the layout params, so they must hold pixel sizes. MATCH_PARENT (-1)
		// or WRAP_CONTENT (-2) would give pivots of 0 and -1 through integer division.
		target.setPivotX(target.getLayoutParams().width / 2);
		target.setPivotY(target.getLayoutParams().height / 2);
		
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 360f); 
		// Shrinks from 1 to 0.1667 around that pivot while turning once.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.1667f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 0.1667f);
		
		// This simplifies to the value of BaseUtil.getViewAbsX(distanceView), plus half of
		// distanceView's width, minus half of the target's width, which puts the target's centre
		// on distanceView's centre. For example, abs x 500 with widths 40 and 120 gives 500 + 20 -
		// 60 = 460.
		float distanceX = target.getX() -(target.getX() + target.getLayoutParams().width / 2 - (BaseUtil.getViewAbsX(distanceView) + distanceView.getLayoutParams().width / 2));
		
		// Centres on y in the same way, then raises the result by 70 dp converted to pixels.
		float distanceY = target.getY() - (target.getY() + target.getLayoutParams().height / 2 - (BaseUtil.getViewAbsY(distanceView) + distanceView.getLayoutParams().height / 2)) - BaseUtil.dipToPix(target.getContext(), 70f);
		
		// View.X is left plus translationX, so the move animates the translation from the current
		// place to the computed point.
		ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(target, View.X, target.getX(), distanceX);
		ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(target, View.Y, target.getY(), distanceY);
		
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.playTogether(rotateAnimator, scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator);
		animatorSet.setTarget(target);
		// The listener is added before start, so it also receives the start callback.
		animatorSet.addListener(animatorListener);
		animatorSet.start();
		
		return animatorSet;
	}
	
	/**
	 * 放大动画
	 * @param target
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 * @param fillAfter
	 */
	public static void doScaleAnim(View target, float fromX, float toX, float fromY, float toY, boolean fillAfter, Interpolator interpolator) {
		// A null view is ignored.
		if(null == target)
			return;
		
		if(null != target.getAnimation())
			target.getAnimation().cancel();
		
		// The pivot is in pixels taken from the current size. Before layout, width and height are
		// 0, which puts the pivot at the top-left.
		ScaleAnimation scaleAnimation = 
				new ScaleAnimation(fromX, toX, fromY, toY, target.getWidth() / 2, target.getHeight() / 2);
		// Uses a fixed duration of 300 ms.
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(fillAfter);
		if(null != interpolator)
			scaleAnimation.setInterpolator(interpolator);
		
		target.startAnimation(scaleAnimation);
	}
	
	
	/**
	 * 高度动画
	 * @param target
	 * @param fromH
	 * @param toH
	 */
	public static void doHeightAnim(final View target, float fromH, float toH) {
		// Changes the real layout height rather than the drawn size, so the layout is redone on
		// every frame. The layout params must be present.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromH, toH);
		valueAnimator.setTarget(target);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated Float is turned into text, parsed back and truncated, so 123.7
				// becomes 123 px.
				target.getLayoutParams().height = (int) Float.parseFloat(animation.getAnimatedValue().toString());
				target.requestLayout();
			}
		});
		valueAnimator.setDuration(300);
		valueAnimator.start();
	}
	
	/**
	 * 放大动画
	 * @param target 目标View
	 * @param animatorListener 动画监听器
	 */
	public static void doEnlargeAnim(final View target, Animator.AnimatorListener animatorListener) {
		// Defaults are 300 ms, OvershootInterpolator, no update listener and no delay.
		doEnlargeAnim(target, 300, animatorListener, null, new OvershootInterpolator(), 0);
	}
	
	/**
	 * 放大动画
	 * @param target 目标View
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 */
	public static void doEnlargeAnim(final View target, int time, Animator.AnimatorListener animatorListener) {
		doEnlargeAnim(target, time, animatorListener, null, new OvershootInterpolator(), 0);
	}
	
	
	/**
	 * 放大动画
	 * @param target 目标View
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static void doEnlargeAnim(final View target, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Scale runs from 3 down to 1, so the view starts three times its size and shrinks to
		// normal. With OvershootInterpolator the fraction passes 1 before settling, so the scale
		// briefly drops below 1: a fraction of 1.1 gives 3 - 2 × 1.1 = 0.8.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(3, 1);
		valueAnimator.setTarget(target);
		// If this is null, ValueAnimator runs with linear timing.
		valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				target.setScaleX(Float.parseFloat(animation.getAnimatedValue().toString()));
				target.setScaleY(Float.parseFloat(animation.getAnimatedValue().toString()));
				target.requestLayout();
			}
		});
		// On each frame the caller's update listener runs after the built-in one.
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
	}
	
	/**
	 * 宽度拉伸动画
	 * @param target 目标View
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static void doStretchWidthAnim(final View target, int fromWidth, int toWidth, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Works like doHeightAnim but on the width, between whole-pixel values. The interpolator,
		// listeners and start delay are optional.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromWidth, toWidth);
		valueAnimator.setTarget(target);
		if(null != timeInterpolator)
			valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				target.getLayoutParams().width = (int) Float.parseFloat(animation.getAnimatedValue().toString());
				target.requestLayout();
			}
		});
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		if(null != animatorListener)
			valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
	}
	
	/**
	 * 高度拉伸动画
	 * @param target 目标View
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static void doStretchHeightAnim(final View target, int fromHeight, int toHeight, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Changes the layout height frame by frame, truncating each value to whole pixels. The
		// interpolator, listeners and start delay are optional.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromHeight, toHeight);
		valueAnimator.setTarget(target);
		if(null != timeInterpolator)
			valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				target.getLayoutParams().height = (int) Float.parseFloat(animation.getAnimatedValue().toString());
				target.requestLayout();
			}
		});
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		if(null != animatorListener)
			valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
	}
	
	/**
	 * X轴移动动画
	 * @param target 目标View
	 * @param fromX 起始X轴坐标
	 * @param toX 结束X轴坐标
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static void doXAnim(final View target, int fromX, int toX, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Sets the view's X (left plus translation) in pixels, so the laid-out slot stays where it
		// is and only the translation changes.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromX, toX);
		valueAnimator.setTarget(target);
		if(null != timeInterpolator)
			valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				target.setX(Float.parseFloat(animation.getAnimatedValue().toString()));
				target.requestLayout();
			}
		});
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		if(null != animatorListener)
			valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
	}
	
	/**
	 * 透明度渐变动画
	 * @param target 目标View
	 * @param fromA 起始透明度
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static ValueAnimator doFadeOut(final Handler handler, final View target, float fromA, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Alpha goes from fromA to 0. Each frame posts the alpha write to the handler instead of
		// setting it directly, so the writes run later on the handler's thread. The end callback
		// can therefore run before the last alpha is applied. The handler must be non-null.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromA, 0);
		valueAnimator.setTarget(target);
		if(null != timeInterpolator)
			valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Every post reads the same animator, so the value is taken when the
						// runnable runs, not when it was posted, and a late run sees a newer
						// value.
						target.setAlpha(Float.parseFloat(animation.getAnimatedValue().toString()));
						target.requestLayout();
					}
				});
			}
		});
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		if(null != animatorListener)
			valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
		// Returned so the caller can cancel it.
		return valueAnimator;
	}
	
	/**
	 * 透明度渐变动画
	 * @param target 目标View
	 * @param fromA 起始透明度
	 * @param time 动画时间
	 * @param animatorListener 动画监听器
	 * @param updateListener 动画更新器
	 */
	public static ValueAnimator doFadeIn(final Handler handler, final View target, float fromA, int time, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener, TimeInterpolator timeInterpolator, long delay) {
		// Same as the doFadeOut above, but alpha ends at 1.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromA, 1);
		valueAnimator.setTarget(target);
		if(null != timeInterpolator)
			valueAnimator.setInterpolator(timeInterpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						target.setAlpha(Float.parseFloat(animation.getAnimatedValue().toString()));
						target.requestLayout();
					}
				});
			}
		});
		if(null != updateListener)
			valueAnimator.addUpdateListener(updateListener);
		if(null != animatorListener)
			valueAnimator.addListener(animatorListener);
		valueAnimator.setStartDelay(delay);
		valueAnimator.setDuration(time).start();
		return valueAnimator;
	}
}
