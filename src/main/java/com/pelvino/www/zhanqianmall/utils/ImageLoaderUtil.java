/*
 * Wraps Glide's request chain in one static call, binding the request to the ImageView's own
 * context so Glide ties the load to that context.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {

    /**
     * 加载网络图片, showing placeholder while loading and on failure.
     */
    public static void displayImage(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
