/*
 * Serializable reply carrying the bizSucc flag, error code and message, a time, and an ObjBean
 * with the order number, title, total amount, callback URL and app and account identifiers.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class CheckInAliPayData implements Serializable {

    public ObjBean obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;

    public static class ObjBean implements Serializable {

        public Object mchId;
        public String goodTitle;
        public String seller;
        public String partner;
        public String privateKey;
        public double allOrderAmount;
        public Object appSecret;
        public String callbackUrl;
        public String orderNo;
        public String appId;
        public Object partnerId;

    }
}
