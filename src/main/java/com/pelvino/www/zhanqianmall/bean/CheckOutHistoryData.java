/*
 * Serializable page of withdrawal history: paging state (next, pageNum, totalPages), the success
 * and error fields, and records each holding a channel, status, withdraw time and amount.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutHistoryData implements Serializable {


    /**
     * Prints every field; listObject goes through List.toString, which calls each
     * ListObjectBean.toString below, so a whole page fits in one log line.
     */
    @Override
    public String toString() {
        return "CheckOutHistoryData{" +
                "next=" + next +
                ", pageNum=" + pageNum +
                ", totalPages=" + totalPages +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", listObject=" + listObject +
                '}';
    }

    public boolean next;
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {

        /**
         * Field order here follows the declarations below, with amount printed unquoted as a
         * number.
         */
        @Override
        public String toString() {
            return "ListObjectBean{" +
                    "channel='" + channel + '\'' +
                    ", status='" + status + '\'' +
                    ", withdrawTime='" + withdrawTime + '\'' +
                    ", amount=" + amount +
                    '}';
        }

        public String channel;
        public String status;
        public String withdrawTime;
        public double amount;
    }
}
