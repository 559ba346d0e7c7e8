/*
 * One row of a flattened order list, where itemType selects the kind of row. A single class
 * carries order-level data (number, merchant, status, amount, times, payment, consignee),
 * goods-level data in orderGoods, and sign-in counts. clone gives a shallow copy, so a row can be
 * copied and retyped through setItemType while still sharing the same orderGoods object.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 订单列表的一行：itemType 0 商家头部，1 商品，2 底部
 */
public class OrderBean implements Serializable, Cloneable {

    /**
     * The row kind: 0 is the merchant header, 1 a goods line, 2 the footer. A clone can be
     * switched to another kind through setItemType.
     */
    private int itemType;
    private String parentNo;
    private String merchantNo;
    private String merchantName;
    private String brandIcon;
    private String status;
    private double amount;
    private String goodsNum;
    private String tel;
    private String contactUs;
    private String gmtCreate;
    private String payTime;
    private String payType;
    private String consignee;
    private String consigneeCell;
    private String consigneeAddress;
    private String orderGoodsNo;
    private String freeNo;
    private int freeSingups;
    private int freeCurrentSingup;
    private OrderGoods orderGoods;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContactUs() {
        return contactUs;
    }

    public void setContactUs(String contactUs) {
        this.contactUs = contactUs;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeCell() {
        return consigneeCell;
    }

    public void setConsigneeCell(String consigneeCell) {
        this.consigneeCell = consigneeCell;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getFreeNo() {
        return freeNo;
    }

    public void setFreeNo(String freeNo) {
        this.freeNo = freeNo;
    }

    public int getFreeSingups() {
        return freeSingups;
    }

    public int getFreeCurrentSingup() {
        return freeCurrentSingup;
    }

    public OrderGoods getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(OrderGoods orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * Object.clone copies each field as is, so the copy and the original share the same strings
     * and the same orderGoods instance. Changing the contents of that orderGoods through the copy
     * changes it for the original too.
     */
    @Override
    public OrderBean clone() {
        try {
            return (OrderBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, the checked exception is only wrapped here,
            // which keeps clone free of a throws clause.
            throw new RuntimeException(e);
        }
    }
}
