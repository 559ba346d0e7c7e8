package com.pelvino.www.zhanqianmall.utils;

/**
 * 分类弹窗的选择回调: key = categoryNo, value = name.
 */
public interface SearchPopupCallback {
    void select(String key, String value);
}
