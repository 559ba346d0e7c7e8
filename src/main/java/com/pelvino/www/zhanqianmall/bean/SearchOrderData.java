/*
 * Holds one page of goods search results, with a flag telling whether another page follows.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品搜索结果
 */
public class SearchOrderData implements Serializable {

    public boolean next;
    /**
     * Kept as text, not a number.
     */
    public String totalItems;
    public List<ListObjectBean> listObject;

    /**
     * ShopData.ShopDetailData extends this row type, so a field added here also appears on seckill
     * rows.
     */
    public static class ListObjectBean implements Serializable {

        public String goodNo;
        public String listTitle;
        public String listIcon;
        public double goodAmount;
        public int stock;
        public boolean back;
        public String freeLimit;
        public String freeLimitSignTimes;
    }
}
