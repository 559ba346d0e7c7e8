/*
 * Callback pair a WheelView notifies when scrolling starts and finishes.
 */
package com.pelvino.www.zhanqianmall.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
