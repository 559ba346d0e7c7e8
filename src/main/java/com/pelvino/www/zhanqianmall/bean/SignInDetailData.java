/*
 * Holds a page of sign-in records with a next-page flag.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 签到记录
 */
public class SignInDetailData implements Serializable {

    public boolean next;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean implements Serializable {

        public String goodTitle;
        public String signTime;
        /**
         * Read against freeSingups: for example, 3 of 7 leaves four sign-ins still needed.
         */
        public int freeCurrentSingup; // 已签到次数
        public int freeSingups; // 需签到次数
    }
}
