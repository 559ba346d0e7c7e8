package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表（活动、收藏、秒杀场次及秒杀商品）
 */
public class ShopData implements Serializable {

    public boolean next;
    public String activeTitle;
    public String dayWeek;
    public List<ShopDetailData> listObject;
    public List<BannerVOsData> bannerVOs;

    /** a goods row as in search results, plus the seckill fields */
    public static class ShopDetailData extends SearchOrderData.ListObjectBean {

        public String percent2; // 已抢百分比
        // 秒杀场次
        public String seckillNo;
        public String seckillName;
        public String status; // "1" 进行中，"2" 已结束，其他 即将开始
    }

    public static class BannerVOsData implements Serializable {

        public String activePoster;
    }
}
