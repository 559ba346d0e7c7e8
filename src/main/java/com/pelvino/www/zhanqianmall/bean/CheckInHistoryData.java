/*
 * Serializable page of deposit history: paging fields next, pageNum and totalPages, the success
 * and error fields, and records each holding an amount, channel, deposit time and status.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CheckInHistoryData implements Serializable {

    public boolean next;
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {

        public double amount;
        public String channel;
        public String depositTime;
        public String status;
    }
}
