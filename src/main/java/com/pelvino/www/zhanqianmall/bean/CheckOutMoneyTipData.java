/*
 * Serializable reply for a withdrawal screen: user name, cell and address, the success and error
 * fields, and an ObjBean with the available amount, minimum amount, statement, handling charge and
 * the list of payout accounts.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutMoneyTipData implements Serializable {

    public String userName;
    public Object cell;
    public String userAddr;
    public ObjBean obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;

    public static class ObjBean {

        /**
         * Only this amount is numeric; the minimum and the handling charge below arrive as strings
         * and must be parsed before any comparison with it.
         */
        public double availableWithdrawAmount;
        public String minWithdrawAmount;
        public String withdrawStatement;
        public String withdrawHandlingCharge;
        public List<PayAccountInfoBean> payAccountInfo;

        /**
         * One payout account: type, holder name and cell, account number, user id, a primary
         * number and a status typed Object, all printed by toString.
         */
        public static class PayAccountInfoBean implements Serializable {

            public String type;
            public String userName;
            public Object status;
            public String payAccountNo;
            public String userId;
            public String cell;
            public String primaryNo;

            @Override
            public String toString() {
                return "PayAccountInfoBean{" +
                        "type='" + type + '\'' +
                        ", userName='" + userName + '\'' +
                        ", status=" + status +
                        ", payAccountNo='" + payAccountNo + '\'' +
                        ", userId='" + userId + '\'' +
                        ", cell='" + cell + '\'' +
                        ", primaryNo='" + primaryNo + '\'' +
                        '}';
            }
        }
    }
}
