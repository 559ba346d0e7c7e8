/*
 * Extends the common reply with the unread message count and order counts for unPay, unDelivery,
 * unReceived, unEvaluate and free. All are ints that default to 0 and have getters only.
 */
package com.pelvino.www.zhanqianmall.bean;

/**
 * 未读消息数和各状态订单数
 */
public class MsgOrderNumData extends BaseData {

    private int unReadCount;
    private int unPay;
    private int unDelivery;
    private int unReceived;
    private int unEvaluate;
    private int free;

    public int getUnReadCount() {
        return unReadCount;
    }

    public int getUnPay() {
        return unPay;
    }

    public int getUnDelivery() {
        return unDelivery;
    }

    public int getUnReceived() {
        return unReceived;
    }

    public int getUnEvaluate() {
        return unEvaluate;
    }

    public int getFree() {
        return free;
    }
}
