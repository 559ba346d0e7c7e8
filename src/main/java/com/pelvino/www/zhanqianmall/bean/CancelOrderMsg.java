package com.pelvino.www.zhanqianmall.bean;

/**
 * EventBus 事件：订单已取消
 */
public class CancelOrderMsg {

    public int type;

    public CancelOrderMsg(int type) {
        this.type = type;
    }
}
