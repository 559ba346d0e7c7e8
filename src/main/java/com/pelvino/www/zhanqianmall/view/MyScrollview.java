/*
 * Passes each scroll change of a NestedScrollView to one optional listener, with the view and its
 * new and old offsets, so a screen can react to how far the content has moved.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 可监听滚动位置的 NestedScrollView（其中的列表按内容全部排开）
 */
public class MyScrollview extends NestedScrollView {

    /**
     * Only one listener is held; setting another replaces it, and null stops reporting.
     */
    private OnScollChangedListener onScollChangedListener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
        this.onScollChangedListener = onScollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScollChangedListener != null) {
            onScollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface OnScollChangedListener {
        void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy);
    }
}
