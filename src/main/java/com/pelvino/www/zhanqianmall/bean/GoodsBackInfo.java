/*
 * Extends the common reply with the details for sending goods back: courier company, contact
 * person, phone, return address and an express image string, all read through getters.
 */
package com.pelvino.www.zhanqianmall.bean;

/**
 * 退货寄回信息
 */
public class GoodsBackInfo extends BaseData {

    private String expressCom;
    private String concatUser;
    private String cell;
    private String backAddress;
    private String expressImgs;

    public String getExpressCom() {
        return expressCom;
    }

    public String getConcatUser() {
        return concatUser;
    }

    public String getCell() {
        return cell;
    }

    public String getBackAddress() {
        return backAddress;
    }

    public String getExpressImgs() {
        return expressImgs;
    }
}
