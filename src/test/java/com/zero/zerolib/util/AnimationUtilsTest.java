/*
 * Runs the AnimationUtils helpers on one 100x120 view in a test activity and reads the values each
 * leaves behind, advancing the fake main looper past every duration. Three groups are covered: the
 * instance API with its own end callback, the static helpers that start android.view.animation
 * animations on the view, and the static helpers built on Animator. Each group counts end
 * callbacks in the shared ends field, so its final count shows that each call given a listener
 * ended once.
 */
package com.zero.zerolib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.zero.zerolib.LibTestActivity;
import com.zero.zerolib.common.entity.Animation;
import com.zero.zerolib.common.entity.AnimationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    private Activity activity;
    private View view;
    /**
     * Raised by all three listener kinds; JUnit builds a new test object per test, so each test
     * counts from 0.
     */
    private int ends;

    private final AnimationListener viewListener = new AnimationListener() {
        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            ends++;
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }
    };

    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            ends++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LibTestActivity.class).setup().get();
        view = new View(activity);
        // The fixed 100x120 size gives the top-in helper a known height, and the short idle lets
        // layout run first.
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 120));
        idle(10);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void instanceApiAnimatesFromTheStartValuesToTheEndValues() {
        AnimationUtils utils = AnimationUtils.getInstance();
        // Raised once per finished instance-API animation; the seven calls below give 7.
        utils.setAnimationListener(() -> ends++);

        utils.setFadeIn(view, 300);
        // Fade-in sets alpha to 0 at once, before any time passes.
        assertEquals(0f, view.getAlpha(), 0);
        idle(400);
        assertEquals(1f, view.getAlpha(), 0);
        utils.setFadeOut(view, new LinearInterpolator(), 300);
        idle(400);
        assertEquals(0f, view.getAlpha(), 0);
        utils.setFadeIn(view, new LinearInterpolator(), 300);
        idle(400);
        utils.setFadeOut(view, 300);
        // Fade-out starts from the current alpha, which is 1 here.
        assertEquals(1f, view.getAlpha(), 0);
        idle(400);
        assertEquals(0f, view.getAlpha(), 0);

        utils.setTopIn(view, 300, activity);
        // Top-in starts one view height above, -120, and ends at 0.
        assertEquals(-120f, view.getTranslationY(), 0);
        idle(400);
        assertEquals(0f, view.getTranslationY(), 0);
        utils.setTopIn(view, new LinearInterpolator(), 300, activity);
        idle(400);

        Animation animation = new Animation();
        // As checked below, translationX starts at 10 and ends at 30, and alpha ends at 0.5.
        animation.setAnimation(0.5f, 0f, 30f, 10f, 300, new LinearInterpolator());
        utils.setAnimation(view, animation);
        assertEquals(10f, view.getTranslationX(), 0);
        idle(400);
        assertEquals(30f, view.getTranslationX(), 0);
        assertEquals(0.5f, view.getAlpha(), 0);
        assertEquals(7, ends);
    }

    /** Runs the view animation to its end and returns the translation it ends on. */
    private PointF endTranslation() {
        android.view.animation.Animation animation = view.getAnimation();
        idle(3000);
        assertTrue(animation.hasEnded());
        Transformation transformation = new Transformation();
        // Asking for the transformation at Long.MAX_VALUE, far past the end, gives the final
        // state, whose matrix translate entries are the end point.
        animation.getTransformation(Long.MAX_VALUE, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Test
    public void viewAnimationHelpersRunWithTheirValues() {
        AnimationUtils.doIconPopAnim(view, new AnimationInfo(new PointF(0, 0), new PointF(30, 40), 0f, 1f, 100), new AccelerateInterpolator());
        // The last AnimationInfo value, 100, becomes the start offset, and the animation ends at
        // the second point.
        assertEquals(100, view.getAnimation().getStartOffset());
        assertEquals(new PointF(30, 40), endTranslation());

        AnimationUtils.doSlidingOutFromTop(view, 50, true, viewListener);
        // The out helpers end at an offset set by the distance given, and the in helpers end back
        // at 0.
        assertEquals(new PointF(0, 50), endTranslation());
        AnimationUtils.doSlidingInFromBottom(view, 50, true, viewListener);
        assertEquals(new PointF(0, 0), endTranslation());
        AnimationUtils.doSlidingInFromLeft(view, 60, true, viewListener);
        assertEquals(new PointF(0, 0), endTranslation());
        AnimationUtils.doSlidingOutToLeft(view, 60, true, 100, viewListener);
        assertEquals(new PointF(-60, 0), endTranslation());
        AnimationUtils.doSlidingInFromTop(view, -50, true, 300, viewListener);
        assertEquals(new PointF(0, 0), endTranslation());
        AnimationUtils.doSlidingOutFromBottom(view, 50, 300, true, viewListener);
        assertEquals(new PointF(0, 50), endTranslation());
        // This overload takes an interpolator and no listener, so it adds nothing to ends.
        AnimationUtils.doSlidingInFromLeft(view, 60, false, new LinearInterpolator());
        endTranslation();

        AnimationUtils.doRotateAnim(view, 0, 90, 300, 0, new LinearInterpolator(), viewListener);
        endTranslation();
        AnimationUtils.doFadeOut(view, viewListener);
        endTranslation();
        AnimationUtils.doUpDownAnim(view, 0, 100, viewListener);
        endTranslation();
        AnimationUtils.doSlidFadeIn(view, 10, 0, 10, 0, 300, viewListener);
        endTranslation();
        AnimationUtils.doSlidFadeOut(view, 0, 10, 0, 10, 300, viewListener);
        assertEquals(new PointF(10, 10), endTranslation());
        // Eleven listener-taking calls ended once each: six sliding helpers, then rotate,
        // fade-out, up-down and the two slide-fades.
        assertEquals(11, ends);

        AnimationUtils.doFadeIn(view);
        endTranslation();
        AnimationUtils.doTipIconHiddenAnim(view);
        // The hiding animation leaves visibility as it is while it runs.
        assertEquals(View.VISIBLE, view.getVisibility());
        endTranslation();
        AnimationUtils.doScaleAndRotate(view, 0.5f, 1f, 300, 3);
        // Three turns of 100 ms end with the scale.
        assertEquals(300, view.getAnimation().computeDurationHint());
        endTranslation();
        AnimationUtils.doScaleAnim(view, 1f, 2f, 1f, 2f, true, null);
        endTranslation();
        android.view.animation.Animation forever = AnimationUtils.doRotateAnim(view);
        idle(10000);
        // doRotateAnim() with no arguments returns an animation still running, and still on the
        // view, after 10 s.
        assertTrue(!forever.hasEnded() && view.getAnimation() == forever);
    }

    @Test
    public void animatorHelpersReachTheirEndValues() {
        Handler main = new Handler(Looper.getMainLooper());
        // Fade-out from alpha 1 over 300 ms; the 400 ms idle runs it to its end value, 0.
        AnimationUtils.doFadeOut(main, view, 1f, 300, animatorListener, null, null, 0);
        idle(400);
        assertEquals(0f, view.getAlpha(), 0);
        AnimationUtils.doFadeIn(main, view, 0f, 300, animatorListener, null, new LinearInterpolator(), 0);
        idle(400);
        assertEquals(1f, view.getAlpha(), 0);

        // doHeightAnim takes no listener and adds nothing to ends; its end height of 60 is checked
        // after the width animation runs alongside it.
        AnimationUtils.doHeightAnim(view, 120, 60);
        AnimationUtils.doStretchWidthAnim(view, 100, 80, 300, animatorListener, null, null, 0);
        idle(400);
        assertEquals(60, view.getLayoutParams().height);
        assertEquals(80, view.getLayoutParams().width);
        AnimationUtils.doStretchHeightAnim(view, 60, 90, 300, animatorListener, null, null, 100);
        AnimationUtils.doXAnim(view, 0, 25, 300, animatorListener, null, null, 0);
        // 500 ms covers the 300 ms runs plus the extra 100 passed last to the height animation.
        idle(500);
        assertEquals(90, view.getLayoutParams().height);
        assertEquals(25f, view.getX(), 0);

        AnimationUtils.doEnlargeAnim(view, animatorListener);
        idle(400);
        assertEquals(1f, view.getScaleX(), 0);
        AnimationUtils.doScaleAndRotate(view, 300, null).addListener(animatorListener);
        idle(400);
        // doScaleAndRotate returns its animator, so the listener is attached after the call; the
        // rotation ends at a full turn.
        assertEquals(360f, view.getRotation(), 0);
        AnimationUtils.doRotateScaleTransToDistance(view, view, 300, animatorListener);
        idle(400);
        assertEquals(0.1667f, view.getScaleY(), 0);
        // Eight Animator calls with a listener: fade out, fade in, both stretches, x, enlarge,
        // scale-and-rotate and rotate-scale-trans.
        assertEquals(8, ends);
    }
}
