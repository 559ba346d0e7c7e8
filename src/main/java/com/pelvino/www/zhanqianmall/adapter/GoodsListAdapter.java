package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;

/**
 * 商品列表（两列网格）: the search rows of GoodsSearchListAdapter for ShopData.ShopDetailData; tag is the item
 */
public class GoodsListAdapter extends GoodsSearchListAdapter {

    public GoodsListAdapter(Context context) {
        super(context);
    }
}
