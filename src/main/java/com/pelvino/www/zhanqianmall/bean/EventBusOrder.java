/*
 * An event carrying one type string, fixed at construction, that tells subscribers which order
 * change happened.
 */
package com.pelvino.www.zhanqianmall.bean;

/**
 * EventBus 事件：订单状态改变
 */
public class EventBusOrder {

    private String type;

    public EventBusOrder(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
