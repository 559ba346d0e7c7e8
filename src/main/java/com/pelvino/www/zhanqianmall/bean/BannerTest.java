/*
 * Serializable wrapper whose object field holds two separate lists, banner1 and banner2, both made
 * of Banner1 entries.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class BannerTest implements Serializable {

    public BannerTestData object;

    public class BannerTestData implements Serializable {

        public List<Banner1> banner1;
        public List<Banner1> banner2;
    }
}
