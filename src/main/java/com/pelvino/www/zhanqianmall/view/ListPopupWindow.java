/*
 * Shows categories as a full-width white list in a popup. bindData replaces the list and can clear
 * earlier marks. A tap marks only the tapped entry, reports its number and name to the callback,
 * and closes the popup. The adapter reads mData on every call, so new marks show the next time
 * rows are drawn.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.bean.CatListData;
import com.pelvino.www.zhanqianmall.utils.SearchPopupCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选下拉列表，选中后回调 (categoryNo, categoryName) 并关闭
 */
public class ListPopupWindow extends PopupWindow {

    private Context mContext;
    private SearchPopupCallback mCallback;
    /**
     * Starts empty so the adapter has a list to count before bindData runs.
     */
    private List<CatListData.CatDetailData> mData = new ArrayList<>();
    /**
     * The inner adapter reads the outer mData, so swapping mData and notifying is enough to
     * refresh.
     */
    private CatAdapter mAdapter = new CatAdapter();

    public ListPopupWindow(Context context) {
        super(context);
        mContext = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatListData.CatDetailData item = mData.get(position);
                // Clears every other entry so at most one stays selected. The comparison is by
                // reference, so two equal-looking beans are still told apart.
                for (CatListData.CatDetailData d : mData) {
                    d.setSelect(d == item);
                }
                // The popup closes even when no callback is set.
                if (mCallback != null) {
                    mCallback.select(item.categoryNo, item.categoryName);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setCallback(SearchPopupCallback callback) {
        this.mCallback = callback;
    }

    /**
     * @param clearSelect true 时清除之前的选中状态
     */
    public void bindData(List<CatListData.CatDetailData> data, boolean clearSelect) {
        // The caller's list is kept, not copied, so its beans carry the selection flags; null
        // becomes an empty list.
        mData = data == null ? new ArrayList<CatListData.CatDetailData>() : data;
        // With clearSelect false, marks from an earlier bind on the same beans remain and colour
        // their rows.
        if (clearSelect) {
            for (CatListData.CatDetailData d : mData) {
                d.setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class CatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row, which is always a TextView here. Padding is 12 dp in
            // pixels, e.g. 36 px at density 3.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                tv.setPadding(padding, padding, padding, padding);
                tv.setTextSize(14);
            }
            CatListData.CatDetailData item = mData.get(position);
            tv.setText(item.categoryName);
            tv.setTextColor(item.isSelect() ? 0xffcc2134 : 0xff333333);
            return tv;
        }
    }
}
