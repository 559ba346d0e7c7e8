/*
 * Describes one line of an order: the order and goods it belongs to, its icon, title and spec
 * text, quantity and total, the free-order limit fields and its status. Every field is public and
 * also has a plain getter and setter, so code may read or write either way with the same effect.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class OrderGoods implements Serializable {

    public String orderNo;
    /**
     * orderGoodsNo names this line, while orderNo names the order that contains it.
     */
    public String orderGoodsNo;
    public String goodNo;
    public String listIcon;
    public String goodTitle;
    /**
     * The spelling valuees matches the cart and order-detail beans, and Gson reads the key by this
     * exact name.
     */
    public String valuees;
    public int goodNum;
    /**
     * This is the total for the line as the server sent it; nothing here multiplies goodNum by a
     * unit price.
     */
    public double allAmount;
    public String freeLimitStr;
    /**
     * Kept as text rather than a number, like freeLimitStr.
     */
    public String freeLimitSignTimes;
    /**
     * Defaults to false when the response omits it.
     */
    public boolean back;
    public String status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public String getValuees() {
        return valuees;
    }

    public void setValuees(String valuees) {
        this.valuees = valuees;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public double getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(double allAmount) {
        this.allAmount = allAmount;
    }

    public String getFreeLimitStr() {
        return freeLimitStr;
    }

    public void setFreeLimitStr(String freeLimitStr) {
        this.freeLimitStr = freeLimitStr;
    }

    public String getFreeLimitSignTimes() {
        return freeLimitSignTimes;
    }

    public void setFreeLimitSignTimes(String freeLimitSignTimes) {
        this.freeLimitSignTimes = freeLimitSignTimes;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
