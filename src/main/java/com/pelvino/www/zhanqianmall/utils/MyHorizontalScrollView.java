/*
 * Keeps two horizontal scroll views at the same horizontal offset. Each passes its new scroll X to
 * its partner, so both must be linked to each other.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 联动的HorizontalScrollView: scrolling one scrolls the other to the same position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private MyHorizontalScrollView otherHsv;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOtherHsv(MyHorizontalScrollView otherHsv) {
        this.otherHsv = otherHsv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The equality check ends the echo: when the partner's own callback comes back here, X
        // already matches and nothing scrolls again.
        if (otherHsv != null && otherHsv.getScrollX() != l) {
            otherHsv.scrollTo(l, otherHsv.getScrollY());
        }
    }
}
