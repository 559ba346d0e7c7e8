/*
 * Serializable reply whose obj holds the share title, url and icon; toString prints all three.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class GoodsShareData implements Serializable {

    public GoodsShareDetailData obj;


    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing GoodsShareData.
     */
    public class GoodsShareDetailData implements Serializable {

        @Override
        public String toString() {
            return "GoodsShareDetailData{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }

        public String title;
        public String url;
        public String icon;

    }
}
