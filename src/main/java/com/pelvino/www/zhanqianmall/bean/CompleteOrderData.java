/*
 * Serializable reply whose obj holds a parent number plus a balance and the total order amount,
 * both doubles.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class CompleteOrderData implements Serializable {

    public CompleteOrderDetail obj;

    public class CompleteOrderDetail {

        public String parentNo;
        public double balance;
        public double allOrderAmount;
    }
}
