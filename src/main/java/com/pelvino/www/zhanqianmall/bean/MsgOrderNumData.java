package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 未读消息数和各状态订单数
 */
public class MsgOrderNumData implements Serializable {

    private boolean bizSucc;
    private String errCode;
    private String errMsg;
    private int unReadCount;
    private int unPay;
    private int unDelivery;
    private int unReceived;
    private int unEvaluate;
    private int free;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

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
