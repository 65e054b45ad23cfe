package com.zero.zerolib.common.iface;

import android.view.View;

/**
 * 条目点击监听
 */
public interface ItemClickListener<T> {

    /**
     * @param type     调用方设置的点击类型
     * @param parent   条目所在的控件
     * @param view     被点击的条目
     * @param position 条目对应的数据位置
     */
    void onItemClick(int type, View parent, T view, int position);
}
