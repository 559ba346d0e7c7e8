/*
 * Serializable product-detail reply. The outer type carries newUser and buyFlg flags and a hint
 * string around obj, which holds the product itself: prices, stock, descriptive text, banner
 * images and collect state. Nested in obj are a list of price and stock rows, a list of attribute
 * definitions with their values, a seckill block and a brand block.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsData implements Serializable {

    public boolean newUser;
    public String hint;
    public GoodsDetailData obj;
    public boolean buyFlg;


    /**
     * Non-static inner class, so each instance keeps a reference to the GoodsData that created it,
     * and its own inner classes link back to it in turn; Java serialization writes those outer
     * objects too.
     */
    public class GoodsDetailData implements Serializable {

        public String collateral;
        /**
         * initStock is a string while stock is an int; nothing in this class keeps the two in
         * step.
         */
        public String initStock;
        public int stock;
        public String limitIntro;
        public String amountIntro;
        public String backAmountIntro;
        public String intro;
        public String flow;

        public String collectionNo;
        public String detilExplainImg;
        public String buyIcon;
        public String contactUs;
        public String cell;
        public double backAmount;
        public boolean collect;
        public boolean back;
        public String detilsTiltle;
        public String freeLimit;
        public double goodAmount;
        public String goodNo;
        public String brandNo;
        public int sallNum;
        public double orderAmount;
        /**
         * isSecKill is the flag; seckillVO carries the timing and status, and stays null when the
         * data has no such block.
         */
        public boolean isSecKill;
        /**
         * Like every int field here, this is 0 when the value is absent from the data.
         */
        public int perBuyLimit;
        public String subtitle;
        public List<String> bannerImgs; //banner图片
        public List<PriceStocksData> priceStocks;
        public SeckillVOData seckillVO;
        public BrandVOData brandVO;
        public List<AttrAndValueesData> attrAndValuees;
        public String freeLimitSignTimes;

        /**
         * Lists and nested objects print through their own toString; PriceStocksData,
         * SeckillVOData and BrandVOData define none, so they show as class name and hash code.
         */
        @Override
        public String toString() {
            return "GoodsDetailData{" + "collateral='" + collateral + '\'' +
                    ", initStock='" + initStock + '\'' +
                    ", stock=" + stock +
                    ", limitIntro='" + limitIntro + '\'' +
                    ", amountIntro='" + amountIntro + '\'' +
                    ", backAmountIntro='" + backAmountIntro + '\'' +
                    ", intro='" + intro + '\'' +
                    ", flow='" + flow + '\'' +
                    ", collectionNo='" + collectionNo + '\'' +
                    ", detilExplainImg='" + detilExplainImg + '\'' +
                    ", buyIcon='" + buyIcon + '\'' +
                    ", contactUs='" + contactUs + '\'' +
                    ", cell='" + cell + '\'' +
                    ", backAmount=" + backAmount +
                    ", collect=" + collect +
                    ", back=" + back +
                    ", detilsTiltle='" + detilsTiltle + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", goodNo='" + goodNo + '\'' +
                    ", brandNo='" + brandNo + '\'' +
                    ", sallNum=" + sallNum +
                    ", orderAmount=" + orderAmount +
                    ", isSecKill=" + isSecKill +
                    ", perBuyLimit=" + perBuyLimit +
                    ", bannerImgs=" + bannerImgs +
                    ", priceStocks=" + priceStocks +
                    ", seckillVO=" + seckillVO +
                    ", brandVO=" + brandVO +
                    ", attrAndValuees=" + attrAndValuees +
                    '}';
        }

        /**
         * One price and stock row: price as a string, stockId and stock as ints, an image source
         * and a valueIds string.
         */
        public class PriceStocksData implements Serializable {
            public int stockId;
            public String imgSrc;
            public String price;
            public int stock;
            public String valueIds;
        }

        /**
         * Seckill timing and state: start and end time, status and lastSeconds are all strings, so
         * any countdown arithmetic needs parsing first.
         */
        public class SeckillVOData implements Serializable {

            public String seckillNo;
            public String seckillName;
            public String startTime;
            public String endTime;
            public String status;
            public String lastSeconds;
        }

        /**
         * Brand block with its own collect flag and collectionNo, separate from the product-level
         * collect and collectionNo above.
         */
        public class BrandVOData implements Serializable {
            public int id;
            public String brandNo;
            public String brandName;
            public String img;
            public String title;
            public String longTitle;
            public String qualification;
            public String collectionNo;
            public String merchantImg;
            public boolean collect;
            public String companyName;
            public String goodsCount;
            public int viewCount;
            public String status;


        }


    }

}
