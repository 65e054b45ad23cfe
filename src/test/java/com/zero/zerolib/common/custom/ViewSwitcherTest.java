/*
 * Checks ViewSwitcher, which wraps a ViewPager and a row of indicator dots: setData binds the
 * items through ViewSwitcherListener, then the pager moves one page every given number of
 * milliseconds, moves the focused dot and reports each change. The fake main looper only runs when
 * idle is called, so timed switching, drags sent straight to the pager and clicks are checked step
 * by step, with events keeping page changes and clicks in the order they happened.
 */
package com.zero.zerolib.common.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zero.zerolib.LibTestActivity;
import com.zero.zerolib.R;
import com.zero.zerolib.common.iface.ItemClickListener;
import com.zero.zerolib.common.iface.ViewSwitcherListener;
import com.zero.zerolib.manager.ViewPagerTransManager;
import com.zero.zerolib.util.FixedSpeedScroller;
import com.zero.zerolib.util.InmemoryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewSwitcherTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewSwitcher<String> switcher;
    private ViewPager pager;
    private LinearLayout indicators;

    private final ViewSwitcherListener<String> pages = new ViewSwitcherListener<String>() {
        @Override
        public View createItemView() {
            return new View(activity);
        }

        @Override
        public void bindViewInfo(View view, String info, int position) {
            // The tag joins the item and its position, so tags() shows which data each page view
            // holds.
            view.setTag(info + position);
        }

        @Override
        public void onPageChange(int position, int viewPosition) {
            events.add("page " + position + "/" + viewPosition);
        }
    };

    /**
     * Logs the type given to setData, whether the parent is the pager itself, the page's tag and
     * the reported position.
     */
    private final ItemClickListener<View> clicks = (type, parent, view, position) ->
            events.add("click " + type + " " + (parent == pager) + " " + view.getTag() + " " + position);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LibTestActivity.class).setup().get();
        switcher = new ViewSwitcher<>(activity);
        activity.setContentView(switcher);
        pager = switcher.findViewById(R.id.bigimg_switcher_vp);
        indicators = switcher.findViewById(R.id.bigimg_switcher_tips_block);
    }

    private void idle(long millis) {
        // Runs every main-looper task due within the given time, including the switcher's delayed
        // switches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Events use the given x with y fixed at 10; the 10 ms idle after each lets the pager
        // handle it before the next.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
        idle(10);
    }

    private List<Object> tags() {
        List<Object> tags = new ArrayList<>();
        for (View view : switcher.getAllItem()) {
            tags.add(view.getTag());
        }
        return tags;
    }

    private int selectedIndicator() {
        // The focused dot is found by identity with the shared cached drawable; the assert in the
        // loop fails if two dots match, and -1 means none does.
        Object selected = InmemoryCache.getInstance().getDrawable(activity, R.drawable.page_indicator_focused);
        int found = -1;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            if (indicators.getChildAt(i).getBackground() == selected) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private Object field(String name) throws Exception {
        // Reads a private ViewPager field by reflection, to see the transformer and scroller the
        // switcher installed.
        Field field = ViewPager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(pager);
    }

    @Test
    public void showsThePagesAndSwitchesByItself() throws Exception {
        // Three items, click type 5, a switch every 1000 ms and the zoom-out page transformer.
        switcher.setData(Arrays.asList("a", "b", "c"), clicks, pages, 5, 1000, ViewPagerTransManager.TRANS_TYPE_ZOOM_OUT);
        idle(10);
        assertEquals(Arrays.asList("a0", "b1", "c2"), tags());
        assertEquals(3, indicators.getChildCount());
        assertEquals(0, selectedIndicator());
        assertEquals(Arrays.asList("page 0/0"), events);
        assertTrue(field("mPageTransformer") != null);
        Scroller scroller = (Scroller) field("mScroller");
        assertTrue(scroller instanceof FixedSpeedScroller);
        // The requested 10 ms is not used: the scroller reports 2000.
        scroller.startScroll(0, 0, 10, 0, 10);
        assertEquals(2000, scroller.getDuration());

        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedIndicator());
        assertEquals("page 1/1", events.get(1));
        idle(1000);
        assertEquals(2, pager.getCurrentItem());

        switcher.setHiddenIndecator(true);
        assertEquals(View.GONE, indicators.getVisibility());
        // After onDestory the item list is empty and the pager stays on page 2 through a further
        // 2000 ms.
        switcher.onDestory();
        assertTrue(switcher.getAllItem().isEmpty());
        idle(2000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void fewerThanTwoItemsHaveNoIndicatorsAndStay() {
        switcher.setData(Arrays.asList("a", "b", "c"), clicks, pages, 0, 1000);
        // Loading one item after three replaces the list; with a single item no dots are built and
        // the pager stays on page 0.
        switcher.setData(Arrays.asList("only"), clicks, pages, 0, 500);
        idle(2000);
        assertEquals(0, indicators.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        // With no items a pending switch has nothing to divide by.
        switcher.setData(new ArrayList<>(), clicks, pages, 0, 500);
        idle(2000);
    }

    @Test
    public void zeroTimeAfterAPositiveOneStopsTheSwitching() {
        switcher.setData(Arrays.asList("a", "b", "c"), clicks, pages, 0, 1000);
        // A time of 0 in the second call stops the 1000 ms switching started by the first, so the
        // pager is still on page 0 after ten tasks.
        switcher.setData(Arrays.asList("a", "b", "c"), clicks, pages, 0, 0);
        // One task at a time: a switch that reposts itself at once would keep idle() from returning.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shorterListLeavesNoExtraViewsAndClicksReportTheDataPosition() {
        switcher.setData(Arrays.asList("a", "b", "c"), clicks, pages, 1, 1000);
        // The two-item list gets four page views, x and y twice, and none are left over from the
        // three-item list.
        switcher.setData(Arrays.asList("x", "y"), clicks, pages, 2, 1000);
        idle(10);
        assertEquals(Arrays.asList("x0", "y1", "x0", "y1"), tags());
        assertEquals(2, indicators.getChildCount());

        // A drag reaches the pager's touch listener: switching stops until the release.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_MOVE, 140);
        // While the finger is down, 5000 ms passes without a switch.
        idle(5000);
        assertEquals(0, pager.getCurrentItem());
        touch(MotionEvent.ACTION_UP, 140);
        // The release may settle on another page, so the next switch is measured from wherever it
        // lands.
        int released = pager.getCurrentItem();
        idle(1000);
        assertEquals(released + 1, pager.getCurrentItem());
        // Polls in 100 ms steps, up to 10 s, until page 3 is reached.
        for (int i = 0; i < 100 && pager.getCurrentItem() < 3; i++) {
            idle(100);
        }
        assertEquals(3, pager.getCurrentItem());
        // Page 3 holds data position 3 % 2 = 1, so the second dot is focused.
        assertEquals(1, selectedIndicator());

        events.clear();
        switcher.getAllItem().get(3).performClick();
        // Clicking page 3 reports type 2, the pager as parent, tag y1 and data position 1, not the
        // page index.
        assertEquals(Arrays.asList("click 2 true y1 1"), events);

        // A reload starts at the first page, with its dot, its click position and its views in place.
        switcher.setData(Arrays.asList("x", "y"), clicks, pages, 2, 1000);
        // Reloading the same two items puts the focus back on the first dot and leaves every page
        // untranslated.
        assertEquals(0, selectedIndicator());
        for (View page : switcher.getAllItem()) {
            assertEquals(0f, page.getTranslationX(), 0);
        }
        events.clear();
        switcher.getAllItem().get(0).performClick();
        assertEquals(Arrays.asList("click 2 true x0 0"), events);

        // A drag that ends in a cancel lets the switching go on.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_MOVE, 140);
        touch(MotionEvent.ACTION_CANCEL, 140);
        idle(1000);
        // Unlike the earlier release, the cancel resumes switching from page 0, so 1000 ms later
        // the pager is on page 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
