/*
 * Base class for RecyclerView adapters. It keeps the items in one ArrayList that subclasses bind
 * from, and every replace, append or clear ends in notifyDataSetChanged. Holders that extend
 * ClickHolder report whole-row taps to the listener with the position the subclass stored during
 * binding.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据列表、增加 / 刷新 / 清空、条目点击监听
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mItemLists = new ArrayList<>();
    protected OnRecyclerViewListener onRecyclerViewListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 替换全部数据，null 视为空列表
     */
    public void setItemLists(List<? extends T> itemLists) {
        // Replaces the contents of the same list object instead of keeping the caller's list, so
        // later changes to the caller's list do not show here.
        mItemLists.clear();
        if (itemLists != null) {
            mItemLists.addAll(itemLists);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据（加载更多）
     */
    public void add(List<? extends T> itemLists) {
        // A null list appends nothing, but the adapter is still notified.
        if (itemLists != null) {
            mItemLists.addAll(itemLists);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItemLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so edits made through it skip notifyDataSetChanged.
     */
    public List<T> getItemLists() {
        return mItemLists;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }

    /**
     * 条目 holder：点击整行回调 onItemClick(rootView, position)
     */
    class ClickHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View rootView;
        /**
         * The subclass must set this in onBindViewHolder, as FlashSaleAdapter does; otherwise
         * every tap reports 0.
         */
        int position;

        ClickHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }
}
