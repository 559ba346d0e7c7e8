/*
 * Serializable result of a payment request: a bizSucc flag, error code and message, a time string,
 * and an obj holding the order amount, callback URL, title, order number and account fields.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class AliPayData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;

    public AliPayDetail obj;


    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing AliPayData, and
     * Java serialization of it writes that outer object as well.
     */
    public class AliPayDetail implements Serializable {

        @Override
        public String toString() {
            return "AliPayDetail{" +
                    "allOrderAmount=" + allOrderAmount +
                    ", callbackUrl='" + callbackUrl + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", partner='" + partner + '\'' +
                    ", privateKey='" + privateKey + '\'' +
                    ", seller='" + seller + '\'' +
                    '}';
        }

        public double allOrderAmount;
        public String callbackUrl;
        public String goodTitle;
        public String orderNo;
        public String partner;
        public String privateKey;
        public String seller;

    }
}
