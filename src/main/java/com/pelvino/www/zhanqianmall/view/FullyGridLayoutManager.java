/*
 * A GridLayoutManager that refuses vertical scrolling, so its RecyclerView leaves vertical
 * gestures to an enclosing scroll container.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌套在 ScrollView / 列表中使用的网格布局：按内容测量出全部行，自身不滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
