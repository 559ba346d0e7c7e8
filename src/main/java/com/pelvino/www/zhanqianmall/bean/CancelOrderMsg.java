/*
 * An event object with no fields, so subscribers learn only that an order was cancelled.
 */
package com.pelvino.www.zhanqianmall.bean;

/**
 * EventBus 事件：订单已取消
 */
public class CancelOrderMsg {

    public CancelOrderMsg(int type) {
    }
}
