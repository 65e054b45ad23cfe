/*
 * Builds a ViewPager.PageTransformer for a transition type: zoom-out shrinks pages away from the
 * centre, cube turns them about a shared edge, and any other type gets null.
 */
package com.zero.zerolib.manager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 切换动画管理
 */
public class ViewPagerTransManager {

    /** 普通平移 */
    public static final int TRANS_TYPE_DEFAULT = 0;
    /** 缩小淡出 */
    public static final int TRANS_TYPE_ZOOM_OUT = 1;
    /** 立方体翻转 */
    public static final int TRANS_TYPE_CUBE = 2;

    private static final float MIN_SCALE = 0.85f;

    /**
     * The transformer of a type; the plain slide, and any unknown type, has none.
     */
    public static ViewPager.PageTransformer getTransformerByType(int type) {
        switch (type) {
            case TRANS_TYPE_ZOOM_OUT:
                return new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Scale falls with distance from the centre and is clamped at MIN_SCALE,
                        // so position 0.1 gives 0.9 and position 0.5 gives 0.85.
                        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                };
            case TRANS_TYPE_CUBE:
                return new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Left pages pivot on their right edge and the others on their left, so
                        // neighbours turn about the edge they share; position 1 rotates 90°.
                        page.setPivotX(position < 0 ? page.getWidth() : 0);
                        page.setPivotY(page.getHeight() / 2f);
                        page.setRotationY(90f * position);
                    }
                };
            default:
                return null;
        }
    }
}
