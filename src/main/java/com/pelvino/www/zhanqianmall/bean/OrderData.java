package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 取消订单 / 确认收货 的返回结果
 */
public class OrderData implements Serializable {
}
