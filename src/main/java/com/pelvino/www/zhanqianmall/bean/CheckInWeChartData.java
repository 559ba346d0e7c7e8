/*
 * Serializable reply holding the success and error fields plus an ObjBean with the values a mobile
 * payment call needs: app and partner ids, prepay id, package, nonce, timestamp, sign and sign
 * type, alongside the order number, title and total amount.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class CheckInWeChartData implements Serializable {

    public ObjBean obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;

    public static class ObjBean {
        public String timeStamp;
        public String paySign;
        /**
         * Named wepackage because package is a reserved word in Java and cannot be a field name.
         */
        public String wepackage;
        public String appId;
        public String nonceStr;
        /**
         * Typed Object, so it holds whatever the parser produces; toString prints it without
         * quotes, unlike the string fields.
         */
        public Object signType;
        public String authUrl;
        public String partnerId;
        public String prepayId;
        public double allOrderAmount;
        public String orderNo;
        public String goodTitle;

        @Override
        public String toString() {
            return "ObjBean{" +
                    "timeStamp='" + timeStamp + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", wepackage='" + wepackage + '\'' +
                    ", appId='" + appId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", signType=" + signType +
                    ", authUrl='" + authUrl + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", allOrderAmount=" + allOrderAmount +
                    ", orderNo='" + orderNo + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    '}';
        }
    }
}
