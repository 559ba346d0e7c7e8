/*
 * Holds the recommended goods list; each entry has a goods number, title, icon and a price as a
 * double.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 为您推荐
 */
public class RecommendData implements Serializable {

    public List<ListObjectBean> listObject;

    public static class ListObjectBean implements Serializable {

        public String goodNo;
        public String listTitle;
        public String listIcon;
        public double goodAmount;
    }
}
