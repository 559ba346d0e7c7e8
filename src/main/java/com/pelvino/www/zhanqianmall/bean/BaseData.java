/*
 * Holds the outcome shared by server replies: bizSucc tells whether the request succeeded, and
 * errMsg carries the error text.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 通用返回结果
 */
public class BaseData implements Serializable {

    public boolean bizSucc;
    public String errMsg;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
