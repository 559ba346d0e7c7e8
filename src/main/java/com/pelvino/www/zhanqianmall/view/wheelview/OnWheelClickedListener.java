package com.pelvino.www.zhanqianmall.view.wheelview;

/**
 * Receives the wheel and the index of the clicked item.
 */
public interface OnWheelClickedListener {
    /**
     *
     * @param wheel  wheel 跟点击事件有关系的滚轮项目
     * @param itemIndex  被点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
