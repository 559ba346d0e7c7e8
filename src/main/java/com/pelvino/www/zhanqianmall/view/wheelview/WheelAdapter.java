package com.pelvino.www.zhanqianmall.view.wheelview;

/**
 * Supplies the wheel's items as strings by index, with count and maximum length.
 */
public interface WheelAdapter {
    /**
     *
     * @return 在这个适配器中有项目返回的数量
     */
    int getItemsCount();

    /**
     *
     * @param index  条目索引
     * @return 在给定的项目字符
     */
    String getItem(int index);

    /**
     * 返回项目的最大长度
     * @return 最大长度
     */
    int getMaximumLength();
}
