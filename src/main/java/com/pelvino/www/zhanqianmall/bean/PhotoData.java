/*
 * Carries an avatar upload result; returnValue is the stored image's address.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 头像上传结果
 */
public class PhotoData implements Serializable {

    public String returnValue; // 图片地址
}
