/*
 * Holds the account centre's user name and its balance as a double.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 账户中心
 */
public class UserAccountData implements Serializable {

    public String userName;
    public double balance;
}
