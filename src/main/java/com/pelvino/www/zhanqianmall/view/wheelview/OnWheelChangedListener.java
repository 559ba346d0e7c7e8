package com.pelvino.www.zhanqianmall.view.wheelview;

/**
 * Notified with the wheel's old and new current value after a change.
 */
public interface OnWheelChangedListener {
    /**
     *滚轮改变事件
     * @param wheel 跟滚轮有关系的滚轮项目
     * @param oldValue 此沙旧向量值
     * @param newValue 新的当前向量值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
