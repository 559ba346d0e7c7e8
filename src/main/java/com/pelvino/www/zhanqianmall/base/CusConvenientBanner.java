/*
 * Banner view built on AdLoopView that keeps a parent container from taking over its swipes. Once
 * setParentView supplies the parent, each touch event other than ACTION_UP, whether it passes
 * through dispatch, intercept or onTouchEvent, asks that parent not to intercept, then falls
 * through to AdLoopView's usual handling.
 */
package com.pelvino.www.zhanqianmall.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.kevin.loopview.AdLoopView;

//解决父容器与Banner的滑动冲突
public class CusConvenientBanner<T> extends AdLoopView {

    /**
     * Parent to block from intercepting; while it is null the three overrides only pass events
     * through.
     */
    private ViewGroup mView;

    public void setParentView(ViewGroup view) {
        this.mView = view;
    }

    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is skipped, so DOWN, MOVE and CANCEL all renew the request; no request is
        // made as the finger lifts.
        if (mView != null && event.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mView != null && event.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
