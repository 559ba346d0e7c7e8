/*
 * Serializable page of favourited goods with paging fields; each entry holds a title, icon, price,
 * stock, brand, collection number and seckill state.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class FavoritesShopData implements Serializable {

    public boolean next;
    /**
     * A double here, unlike the int totalPages of other page types, so comparisons with the int
     * pageNum mix the two types.
     */
    public double totalPages;
    public int pageNum;
    public List<FavoritesShopDetailData> listObject;

    public class FavoritesShopDetailData {

        public int seckill;
        public String collectionNo;
        public String seckillStatus;
        public String listIcon;
        public String listTitle;
        public String brandNo;
        public String brandName;
        public String freeLimitSignTimes;
        public String freeLimit;
        public String percent;
        public int stock;
        public boolean back;
        public String goodNo;
        public double goodAmount;
        public String iCON;
    }
}
