/*
 * A pull-to-refresh frame whose three constructors each turn on the library option that stops
 * pulling during a horizontal drag. Creating it from code or from XML gives the same behaviour.
 */
package com.pelvino.www.zhanqianmall.base;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

//首页下拉刷新: a horizontal drag (banner, ViewPager) is left to the child instead of pulling
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public CusPtrClassicFrameLayout(Context context) {
        super(context);
        disableWhenHorizontalMove(true);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableWhenHorizontalMove(true);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableWhenHorizontalMove(true);
    }
}
