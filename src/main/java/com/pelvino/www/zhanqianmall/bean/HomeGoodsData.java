/*
 * Serializable reply whose object holds four HomeAreaData lists, one each for the day, new, hot
 * and brand areas.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsData implements Serializable {

    public HomeGoodsDetailData object;

    public class HomeGoodsDetailData {


        public List<HomeAreaData> dayArea;
        public List<HomeAreaData> newArea;
        public List<HomeAreaData> hotArea;
        public List<HomeAreaData> brandArea;

    }
}
