/*
 * Holds brand search results; each entry gives the brand's name, icon, collect count and a list of
 * image addresses for its goods.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌搜索结果
 */
public class SearchBrandData implements Serializable {

    public List<ListObjectBean> listObject;

    public static class ListObjectBean implements Serializable {

        public String brandName;
        public String icon;
        public int collectNum;
        public List<String> brandGoods; // 品牌商品图片
    }
}
