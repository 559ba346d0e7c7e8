package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 设置 / 重置密码 的返回结果
 */
public class UserBean implements Serializable {
}
