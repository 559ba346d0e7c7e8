/*
 * Event payload bundling a ShopCarData.ValidListBean and a CartGoodsBean with a merchant number
 * and a message string.
 */
package com.pelvino.www.zhanqianmall.bean;

public class EventOrderFragmentData {

    public ShopCarData.ValidListBean validList ;
    public ShopCarData.ValidListBean.CartGoodsBean cartGoods ;
    public String merchantNo;
    public String message;
}
