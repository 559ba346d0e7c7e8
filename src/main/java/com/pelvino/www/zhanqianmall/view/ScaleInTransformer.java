/*
 * Shrinks ViewPager pages as they leave the centre: position is clamped to [-1, 1], and the scale
 * falls linearly from 1 at the centre to MIN_SCALE one page away.
 */
package com.pelvino.www.zhanqianmall.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 切换效果：两侧页面缩小
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        // At position 0.5 the scale is 0.85 + 0.15 * 0.5 = 0.925.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(p));
        // 以靠近当前页的一边为缩放中心
        page.setPivotX(page.getWidth() * (0.5f - 0.5f * p));
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
