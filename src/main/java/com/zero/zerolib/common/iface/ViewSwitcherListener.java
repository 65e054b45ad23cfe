package com.zero.zerolib.common.iface;

import android.view.View;

/**
 * ViewSwitcher 的页面创建、绑定和切换回调
 */
public interface ViewSwitcherListener<T> {

    View createItemView();

    void bindViewInfo(View view, T info, int position);

    /**
     * @param position     数据位置
     * @param viewPosition 页面控件位置
     */
    void onPageChange(int position, int viewPosition);
}
