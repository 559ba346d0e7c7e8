/*
 * Serializable goods tile for a home-page section: title, icon, price, two percent strings, stock,
 * sales count, category number and a home position string.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class HomeAreaData implements Serializable {

    public String listIcon;
    public double goodAmount;
    public String homePositon;
    public String percent2;
    public String goodNo;
    public String orig;
    public String percent;
    public boolean back;
    public String listTitle;
    public String catNo;
    public int sallNum;
    public String freeLimitSignTimes;
    public int stock;
    public String freeLimit;
}
