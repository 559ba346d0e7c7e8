/*
 * Holds a commission_detail list; each entry carries a cell, a commission type, the order amount,
 * a tip amount and a creation time.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.util.List;

public class AvailableIncomeData {

    public List<Data> commission_detail;

    public static class Data {

        public String user_cell;
        public String commission_type;
        public double ORDER_AMOUNT;
        public double Tips;
        public String GMT_CREATE;
    }
}
