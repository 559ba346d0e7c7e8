package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 退货寄回信息
 */
public class GoodsBackInfo implements Serializable {

    private boolean bizSucc;
    private String errCode;
    private String errMsg;
    private String expressCom;
    private String concatUser;
    private String cell;
    private String backAddress;
    private String expressImgs;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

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
