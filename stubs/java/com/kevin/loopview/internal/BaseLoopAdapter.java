// Stand-in for the com.kevin.loopview banner library's pager adapter (not served by any registry): one Glide-loaded image per item, repeated for endless looping.
package com.kevin.loopview.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BaseLoopAdapter extends PagerAdapter {
    private static final int REPEAT = 10000;

    public interface OnItemClickListener {
        // position: index in LoopData.items; realPosition: page index in the pager
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }

    private final Context context;
    private final List<LoopData.ItemData> items;
    private OnItemClickListener listener;

    public BaseLoopAdapter(Context context, LoopData data, OnItemClickListener listener) {
        this.context = context;
        // a copy, so callers refilling their list do not change the count under the pager
        this.items = data == null || data.items == null
                ? new ArrayList<LoopData.ItemData>() : new ArrayList<>(data.items);
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getStartPosition() {
        return items.size() < 2 ? 0 : items.size() * (REPEAT / 2);
    }

    @Override
    public int getCount() {
        return items.size() < 2 ? items.size() : items.size() * REPEAT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int index = position % items.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(items.get(index).imgUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(BaseLoopAdapter.this, v, index, position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
