/*
 * Holds the cart split into valid and invalid goods, with each side grouped by merchant.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车：validList 有效商品，invalidList 失效商品，按商家分组
 */
public class ShopCarData implements Serializable {

    public List<ValidListBean> validList;
    /**
     * Reuses ValidListBean, so both lists share one shape.
     */
    public List<ValidListBean> invalidList;

    public static class ValidListBean implements Serializable {

        public String merchantName;
        public List<CartGoodsBean> cartGoods;

        public static class CartGoodsBean implements Serializable {

            public String cartNo;
            public String listIcon;
            public String goodTitle;
            public String valuees; // 规格
            public double goodAmount; // 单价
            /**
             * Quantity for a line whose unit price is goodAmount. No line total is stored, so for
             * example 2 × 9.9 would have to be computed by the caller.
             */
            public int goodNum;
        }
    }
}
