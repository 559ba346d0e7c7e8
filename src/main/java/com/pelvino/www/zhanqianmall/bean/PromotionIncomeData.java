/*
 * Holds pending commission entries under commission_detail. Each Data field keeps the server's key
 * casing, such as ORDER_AMOUNT and Tips, because Gson matches fields by name.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待到账收益
 */
public class PromotionIncomeData implements Serializable {

    public List<Data> commission_detail;

    public static class Data implements Serializable {

        public String user_cell;
        public String ORDER_AMOUNT;
        public String Tips;
        public String commission_type; // channel 推广分享
        public String GMT_CREATE;
    }
}
