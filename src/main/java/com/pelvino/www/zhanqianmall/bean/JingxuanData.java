/*
 * Serializable page of featured goods with paging and the success and error fields; each entry
 * repeats HomeAreaData's fields and adds a rewardPoint string.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class JingxuanData implements Serializable {

    public boolean next;
    public int totalPages;
    public int pageNum;
    public String time;
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public List<Jingxuan> listObject;

    /**
     * A separate type rather than HomeAreaData, so a field added to one does not appear in the
     * other.
     */
    public class Jingxuan {

        public String listIcon;
        public double goodAmount;
        public String homePositon;
        public String percent2;
        public String goodNo;
        public String orig;
        public String percent;
        public boolean back;
        public String rewardPoint;
        public String listTitle;
        public String catNo;
        public int sallNum;
        public String freeLimitSignTimes;
        public int stock;
        public String freeLimit;
    }
}
