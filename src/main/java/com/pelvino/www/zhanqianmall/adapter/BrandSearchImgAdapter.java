package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;

/**
 * 品牌商品图片九宫格 (same grid as ItemAdapter)
 */
public class BrandSearchImgAdapter extends ItemAdapter {

    public BrandSearchImgAdapter(Context context) {
        super(context);
    }
}
