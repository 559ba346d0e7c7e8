/*
 * Holds team members under commission_detail, the same key as PromotionIncomeData, but each entry
 * has user_regist_time, user_cell, times and Tips.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的团队
 */
public class TeamData implements Serializable {

    public List<Data> commission_detail;

    public static class Data implements Serializable {

        public String user_regist_time;
        public String user_cell;
        public String times;
        public String Tips;
    }
}
