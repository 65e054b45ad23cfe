/*
 * Shows a list of items as pages in a ViewPager that loops without end, with a row of dot
 * indicators and optional timed auto switching. setData drives the whole setup: it stores the
 * items and callbacks, resets the pager, rebuilds the indicators, asks the ViewSwitcherListener to
 * create and bind the page views, installs a new adapter and schedules the auto switch task on a
 * Handler. The adapter reports a huge page count and maps each page to a cached view by modulo, so
 * the same views are reused page after page. The page listener turns the pager page back into a
 * data index for the indicators and the click callback, and touches on the pager pause the timer.
 */
package com.zero.zerolib.common.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.zero.zerolib.R;
import com.zero.zerolib.common.iface.ItemClickListener;
import com.zero.zerolib.common.iface.ViewSwitcherListener;
import com.zero.zerolib.manager.ViewPagerTransManager;
import com.zero.zerolib.util.BaseUtil;
import com.zero.zerolib.util.FixedSpeedScroller;
import com.zero.zerolib.util.InmemoryCache;
import com.zero.zerolib.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 静态图控件
 */
public class ViewSwitcher<T> extends LinearLayout {
    private ViewPager vpSwitcher;
    private LinearLayout blockIndicator;

    /** 图片控件列表 */
    private ArrayList<View> bigImgList = new ArrayList<>();
    /**
     * Indicator views kept across setData calls and reused by index, like the page views in
     * bigImgList.
     */
    private ArrayList<PageIndicator> indicatorList;

    private Drawable indicatorSelected;
    private Drawable indicatorUnSelected;
    private SwitcherAdapter switchAdapter;
    /**
     * Data index of the selected page, which is the page number modulo the item count, so with
     * three items page 7 gives 1; it drives the indicator and is handed to the click listener.
     */
    private int currentPosition = 0;
    private List<T> viewInfoList;

    private ItemClickListener<View> itemClickListener;
    private ViewSwitcherListener<T> viewSwitcherListener;
    /**
     * Passed back unchanged with every item click.
     */
    private int itemClickType;
    /**
     * Delay before each automatic page step; zero or less turns auto switching off.
     */
    private int autoSwitchTime;
    private boolean hiddenIndicator = false;
    /** 当前动画类型 */
    private int transformerType;


    public ViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewSwitcher(Context context) {
        super(context);
        init();
    }

    /**
     * Created while the view is built, so it posts to that thread's looper and the auto switch
     * task runs there.
     */
    private Handler handler = new Handler();

    /**
     * 自动切换任务
     */
    private Runnable autoSwitch = new Runnable() {
        @Override
        public void run() {
            // Needs a non-null viewSwitcherListener. The task posts itself again, so it repeats
            // until removed, the time drops to zero or less, or there are no items to switch.
            if (autoSwitchTime <= 0 || null == viewInfoList || viewInfoList.isEmpty()) {
                return;
            }
            // Both indices are counted from the page about to be shown: with two items and four
            // views, from page 5 the item index is 6 % 2 = 0 and the view index is 6 % 4 = 2.
            int nextPosition = (vpSwitcher.getCurrentItem() + 1) % viewInfoList.size();
            int nextViewPosition = (vpSwitcher.getCurrentItem() + 1) % bigImgList.size();

            // Moves one page forward with the scroller installed by setViewPagerScrollSpeed; the
            // adapter's huge page count lets this keep going without reaching an end.
            vpSwitcher.setCurrentItem(vpSwitcher.getCurrentItem() + 1);
            viewSwitcherListener.onPageChange(nextPosition, nextViewPosition);
            handler.postDelayed(autoSwitch, autoSwitchTime);
        }
    };

    /**
     * 初始化
     */
    private void init() {
        // Order matters: initData and initListener use the pager, which exists only after initView
        // has inflated the layout.
        initView();
        initData();
        initListener();
    }

    /**
     * Index into the view list, which with two items holds four views; positions at or past the
     * end return null.
     */
    public View getItem(int position) {
        if (null != bigImgList && position < bigImgList.size()) {
            return bigImgList.get(position);
        }
        return null;
    }

    /**
     * Returns the live list the adapter also pages through, not a copy, so changing it changes the
     * pages.
     */
    public ArrayList<View> getAllItem() {
        return bigImgList;
    }

    public void setHiddenIndecator(boolean isGone) {
        hiddenIndicator = isGone;
        if (hiddenIndicator) {
            blockIndicator.setVisibility(View.GONE);
        } else {
            blockIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Inflating with this as root adds the layout's children to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bigimg_switcher, this);
        vpSwitcher = (ViewPager) findViewById(R.id.bigimg_switcher_vp);
        blockIndicator = (LinearLayout) findViewById(R.id.bigimg_switcher_tips_block);
    }

    /**
     * Loads the two indicator images once; every indicator is given these same drawable objects.
     */
    private void initData() {
        indicatorSelected = InmemoryCache.getInstance().getDrawable(getContext(), R.drawable.page_indicator_focused);
        indicatorUnSelected = InmemoryCache.getInstance().getDrawable(getContext(), R.drawable.page_indicator_unfocused);

        vpSwitcher.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initListener() {
        // Both listeners are fields whose initializers have already run before the constructor
        // body calls init, so they are set here.
        vpSwitcher.setOnPageChangeListener(onPageChangeListener);
        vpSwitcher.setOnTouchListener(onViewPagerTouchListener);
    }

    /**
     * 设置数据
     */
    public void setData(List<T> imageList, ItemClickListener<View> itemClickListener, ViewSwitcherListener<T> viewSwitcherListener, int itemClickType, int autoSwitchTime, int transformerType) {
        // The five-argument version runs first, so the data is in place before the transformer
        // changes.
        setData(imageList, itemClickListener, viewSwitcherListener, itemClickType, autoSwitchTime);
        // Only a change of type installs a transformer; the field starts at 0, so a first call
        // with 0 leaves the pager without one.
        if (this.transformerType != transformerType) {
            this.transformerType = transformerType;
            vpSwitcher.setPageTransformer(true, ViewPagerTransManager.getTransformerByType(transformerType));
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<T> imageList, ItemClickListener<View> itemClickListener, ViewSwitcherListener<T> viewSwitcherListener, int itemClickType, int autoSwitchTime) {
        // The list is kept, not copied; the modulo math in autoSwitch and onPageSelected uses its
        // size later.
        viewInfoList = imageList;
        this.itemClickListener = itemClickListener;
        this.viewSwitcherListener = viewSwitcherListener;
        this.itemClickType = itemClickType;
        this.autoSwitchTime = autoSwitchTime;

        // Clearing the adapter makes initViewPager install a fresh one and jump back to page 0 for
        // the new data, so the current position goes back to 0 too.
        switchAdapter = null;
        currentPosition = 0;
        // Drops the pages the pager already holds; the cached views are added again by
        // instantiateItem.
        vpSwitcher.removeAllViews();
        // Runs on every setData, so any speed set earlier through the public method is replaced by
        // this value.
        setViewPagerScrollSpeed(2000);
        // Runs after autoSwitchTime is updated, so it only removes the pending task when the new
        // time is positive; an older task still stops itself because run checks the time.
        stopAutoSwitch();

        // Indicators, then views, then the adapter: the adapter needs the filled view list, and
        // onPageSelected relies on the indicator row.
        initIndicator();
        initBigImgList();
        initViewPager();
        startAutoSwitch();
        // The listener must be non-null, as every other use of it during setData also requires.
        viewSwitcherListener.onPageChange(0, 0);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        if (null == switchAdapter) {
            switchAdapter = new SwitcherAdapter(bigImgList);
            vpSwitcher.setAdapter(switchAdapter);
            vpSwitcher.setCurrentItem(0);
        } else {
            switchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置ViewPager滑动速度
     *
     * @param during
     */
    public void setViewPagerScrollSpeed(int during) {
        try {
            // Replaces ViewPager's private scroller by reflection, since ViewPager offers no
            // public setter for scroll duration; the field name must match the support library in
            // use.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(vpSwitcher.getContext(), new AccelerateInterpolator());
            scrollerField.set(vpSwitcher, scroller);

            scroller.setDuration(during);
        } catch (Exception e) {
            LogUtils.e("DevUser", e);
            e.printStackTrace();
            LogUtil.e("ViewSwitcher", BaseUtil.getExceptionStr(e));
        }
    }

    public void setAutoSwitchTime(int autoSwitchTime) {
        this.autoSwitchTime = autoSwitchTime;
    }

    /**
     * 开始切换图片
     */
    public void startAutoSwitch() {
        if (autoSwitchTime > 0) {
            // Removing first keeps at most one pending task, so calling this twice does not make
            // pages switch twice as often.
            handler.removeCallbacks(autoSwitch);
            handler.postDelayed(autoSwitch, autoSwitchTime);
        }
    }

    /**
     * 停止切换图片
     */
    public void stopAutoSwitch() {
        // With a time of zero or less nothing is removed; a task already pending then returns at
        // once when run sees that time.
        if (autoSwitchTime > 0) {
            handler.removeCallbacks(autoSwitch);
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        blockIndicator.removeAllViews();
        // No indicators for one item or none, since there is nothing to switch between; the row
        // stays empty.
        if (null == viewInfoList || viewInfoList.size() <= 1) {
            return;
        }
        if (null == indicatorList) {
            indicatorList = new ArrayList<>();
        }
        int i = 0;
        for (T banner : viewInfoList) {
            PageIndicator indicator = getIndicator(i);
            blockIndicator.addView(indicator);
            // Reused indicators were reset to unselected in getIndicator, so only the current one,
            // index 0 after setData, gets the selected image.
            if (i == currentPosition) {
                indicator.setBackgroundDrawable(indicatorSelected);
            }
            i++;
        }
        BaseUtil.clearNoUseCache(i - 1, indicatorList);
    }

    /**
     * 初始化图片数据
     */
    private void initBigImgList() {
        // Missing or empty data leaves bigImgList as it was, and the new adapter pages through
        // whatever views it already holds.
        if (null == viewInfoList || 0 == viewInfoList.size()) {
            return;
        }
        if (null == bigImgList) {
            bigImgList = new ArrayList<>();
        }
        if (null != switchAdapter) {
            switchAdapter.notifyDataSetChanged();
        }
        addImageViewIntoList(false);

        // 只有两张图时再添加一组控件，供循环滑动使用
        if (viewInfoList.size() == 2) {
            // With one view per item, pages n-1, n and n+1 would need the same view twice (pages 4
            // and 6 both give view 0); four views give each of the three pages the pager keeps its
            // own view.
            addImageViewIntoList(true);
        }
    }

    private void addImageViewIntoList(boolean sizeIsTwo) {
        // The second set starts at index 2 so it fills slots 2 and 3 of bigImgList, while i % 2
        // still binds them to items 0 and 1.
        int i = sizeIsTwo ? 2 : 0;
        for (T viewInfo : viewInfoList) {
            View imageView = getItemView(i);
            viewSwitcherListener.bindViewInfo(imageView, viewInfo, i % viewInfoList.size());
            ++i;
        }
        BaseUtil.clearNoUseCache(i - 1, bigImgList);
    }

    /**
     * 创建ImageView或者获取原有ImageView
     *
     * @param position
     * @return
     */
    private View getItemView(int position) {
        View imageView;
        // Indices are asked for in rising order, so a list shorter than the index means the new
        // view is appended exactly at that index.
        if (bigImgList.size() <= position) {
            imageView = viewSwitcherListener.createItemView();
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The shared click listener reports currentPosition, not anything about the clicked
            // view, as the item index.
            imageView.setOnClickListener(onClickListener);
            bigImgList.add(imageView);
        } else {
            imageView = bigImgList.get(position);
            // A page transformer may have left these values on a reused view; resetting them shows
            // it untransformed under the new data or transformer.
            imageView.setTranslationX(0);
            imageView.setTranslationY(0);
            imageView.setRotation(0);       //Z轴
            imageView.setRotationX(0);      //X轴
            imageView.setRotationY(0);
            Matrix matrix = imageView.getMatrix();
            if (null != matrix) {
                matrix.setScale(1, 1);
                matrix.setRotate(0, 0, 0);
                matrix.setTranslate(0, 0);
            }
        }

        return imageView;
    }

    /**
     * 创建指示器或者获取原有指示器
     *
     * @param position
     * @return
     */
    private PageIndicator getIndicator(int position) {
        PageIndicator indicator;
        // New indicators start unselected in their own init; reused ones are reset to unselected
        // here.
        if (indicatorList.size() <= position) {
            indicator = new PageIndicator(getContext());
            indicatorList.add(indicator);
        } else {
            indicator = indicatorList.get(position);
            indicator.setBackgroundDrawable(indicatorUnSelected);
        }

        return indicator;
    }

    public void onDestory() {
        // Before setData has built views there is nothing to clear; once there are views, setData
        // has also set switchAdapter, so the notify below has an adapter.
        if (null == bigImgList || bigImgList.size() == 0) {
            return;
        }
        // A pending switch would divide by the emptied view count.
        stopAutoSwitch();
        bigImgList.clear();
        switchAdapter.notifyDataSetChanged();
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == itemClickListener) {
                return;
            }
            // currentPosition is the data index, so the listener gets the item's place in the list
            // whatever page the pager is on.
            itemClickListener.onItemClick(itemClickType, vpSwitcher, v, currentPosition);
        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The bound check skips unselecting when the old index is past the end of the
            // indicator row.
            if (currentPosition < blockIndicator.getChildCount()) {
                blockIndicator.getChildAt(currentPosition).setBackgroundDrawable(indicatorUnSelected);
            }
            // Page numbers grow without limit, so modulo the item count gives the data index: with
            // three items, page 7 selects indicator 1.
            currentPosition = position % viewInfoList.size();
            blockIndicator.getChildAt(currentPosition).setBackgroundDrawable(indicatorSelected);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private OnTouchListener onViewPagerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Auto switching pauses while the finger is down or moving and resumes on release or
            // cancel.
            // Returning false leaves the swipe to the ViewPager.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoSwitch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    stopAutoSwitch();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoSwitch();
                    break;
            }
            return false;
        }
    };

    private class PageIndicator extends ImageView {

        public PageIndicator(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutParams imgParams = new LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // LayoutParams here resolves to LinearLayout's, matching the indicator row, and these
            // margins are in pixels.
            imgParams.leftMargin = 8;
            imgParams.rightMargin = 8;
            setLayoutParams(imgParams);

            setBackgroundDrawable(indicatorUnSelected);
        }

    }


    private class SwitcherAdapter extends PagerAdapter {

        /**
         * The same list object as bigImgList, so changes there, such as the clear in onDestory,
         * reach the adapter.
         */
        private ArrayList<View> viewList;

        public SwitcherAdapter(ArrayList<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {

            // More than one view gives a page count that is effectively endless, so swiping
            // forward never reaches a last page; one view or none gives a plain count.
            if (viewList.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its view itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * Pages are never removed here; the views stay in the pager and instantiateItem moves them
         * when they are needed again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many pages share one view by modulo, so the view may still sit in the container for
            // an older page; removing it first lets addView take it without a parent clash.
            View currentView = viewList.get(position % viewList.size());
            container.removeView(currentView);
            container.addView(currentView, 0);
            return currentView;
        }

    }

}
