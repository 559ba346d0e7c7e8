package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 账户中心
 */
public class UserAccountData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String userName;
    public double balance;
}
