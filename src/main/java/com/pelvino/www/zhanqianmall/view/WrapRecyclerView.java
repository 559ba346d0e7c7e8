/*
 * Wraps any adapter so that header views come before its items and footer views follow them, with
 * a built-in load-more TextView always held as footer 0. The inner WrapAdapter maps positions and
 * view types between the combined list and the wrapped adapter, and turns every change in the
 * wrapped adapter into a full refresh. When scrolling stops with the last position visible, the
 * loading flags are set, the loading text is shown and LoadDataListener.onLoadMore is called. The
 * caller must then call loadMoreComplete to clear the flags, or no further load will start.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部 / 底部的 RecyclerView，底部第 0 个是自带的“加载更多”视图；滑到底部时回调 LoadDataListener
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * A header's view type is TYPE_HEADER minus its index, and a footer's is TYPE_FOOTER minus its
     * index. Every header and footer view therefore gets its own type, and RecyclerView creates
     * one holder per view. The wrapped adapter's types must stay above TYPE_HEADER, or
     * onCreateViewHolder treats them as headers or footers.
     */
    private static final int TYPE_HEADER = -10000;
    private static final int TYPE_FOOTER = -20000;

    /**
     * The adapter reads these lists on every count and type lookup. addHeaderView and
     * addFooterView append to them and refresh.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private TextView mLoadMoreView;
    private WrapAdapter mWrapAdapter;
    private LoadDataListener mLoadDataListener;
    /** 正在加载（刷新或加载更多），此时不再触发加载更多 */
    private boolean isLoadingData;
    /** 正在加载更多，底部显示“加载中” */
    private boolean isLoadingMore;
    /** 没有更多数据 */
    private boolean isLoadFinish;
    /**
     * Starts true, so load-more works until setCanLoadMore(false) is called.
     */
    private boolean canLoadMore = true;

    public WrapRecyclerView(Context context) {
        this(context, null);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadMoreView = new TextView(context);
        mLoadMoreView.setGravity(Gravity.CENTER);
        // The padding is truncated, not rounded: at density 2.75 it is (int) 33.0 = 33 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLoadMoreView.setPadding(0, padding, 0, padding);
        mLoadMoreView.setTextColor(0xff999999);
        mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadMoreView.setVisibility(View.GONE);
        // Added first and never removed here, so the load-more view is always footer index 0. It
        // counts as an item even while GONE.
        mFooterViews.add(mLoadMoreView);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call wraps the new adapter. Headers and footers added earlier are kept, because the
        // lists belong to this view and not to the wrapper.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Before any adapter is set, the view is only stored. It appears once setAdapter builds
        // the wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<View> getFootersView() {
        return mFooterViews;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.mLoadDataListener = loadDataListener;
    }

    /**
     * Clears both flags, so the next time scrolling stops at the end onLoadMore can fire again. It
     * also hides the loading text or switches it to the no-more text.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        isLoadingMore = false;
        updateLoadMoreView();
    }

    /**
     * @param noMore true 表示没有更多数据
     */
    public void loadMoreComplete(boolean noMore) {
        // isLoadFinish is set before the flags are cleared, so updateLoadMoreView shows the
        // no-more text in the same pass.
        isLoadFinish = noMore;
        loadMoreComplete();
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
        updateLoadMoreView();
    }

    public void setIsLoadingData(boolean isLoadingData) {
        // Only sets the guard and does not touch the footer text. While this is true,
        // onScrollStateChanged never calls onLoadMore.
        this.isLoadingData = isLoadingData;
    }

    /**
     * @param canLoadMore false 时滑到底部不再加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    private void updateLoadMoreView() {
        // Counts only the wrapped adapter's items, so headers and footers alone never count as
        // content.
        int contentCount = mWrapAdapter == null ? 0 : mWrapAdapter.inner.getItemCount();
        // Loading takes priority over no-more. With isLoadFinish set but no wrapped items, the
        // footer stays hidden.
        if (isLoadingMore) {
            mLoadMoreView.setText("加载中...");
            mLoadMoreView.setVisibility(View.VISIBLE);
        } else if (isLoadFinish && contentCount > 0) {
            mLoadMoreView.setText("没有更多了");
            mLoadMoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only when scrolling has stopped, a listener and an adapter exist, no
        // load is running, isLoadFinish is false, canLoadMore is true and the wrapped adapter has
        // at least one item.
        if (state != SCROLL_STATE_IDLE || mLoadDataListener == null || mWrapAdapter == null
                || isLoadingData || isLoadFinish || !canLoadMore || mWrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it passes this check too. With 1
        // header, 10 items and only the load-more footer, getItemCount is 12, and loading starts
        // once position 11 is visible. Each extra footer moves that threshold to the new last
        // position.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 1) {
            // Both flags are set before the callback. A listener that calls loadMoreComplete
            // synchronously therefore leaves them cleared.
            isLoadingData = true;
            isLoadingMore = true;
            updateLoadMoreView();
            mLoadDataListener.onLoadMore();
        }
    }

    public interface LoadDataListener {
        void onLoadMore();
    }

    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final Adapter inner;

        WrapAdapter(Adapter adapter) {
            this.inner = adapter;
            // Every change to the wrapped adapter, ranged or not, becomes notifyDataSetChanged on
            // the wrapper, so no position has to be shifted by the header count.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // With 2 headers, 5 items and 2 footers the count is 9. The GONE load-more view is
            // included.
            return mHeaderViews.size() + inner.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                // With 2 headers, positions 0 and 1 give types -10000 and -10001.
                return TYPE_HEADER - position;
            }
            position -= mHeaderViews.size();
            if (position < inner.getItemCount()) {
                return inner.getItemViewType(position);
            }
            // With 2 headers and 5 items, position 7 maps to footer 0 (type -20000, the load-more
            // view) and position 8 to -20001.
            return TYPE_FOOTER - (position - inner.getItemCount());
        }

        private boolean isHeaderOrFooter(int position) {
            // True for positions before the first wrapped item or after the last one, using the
            // same boundaries as getItemViewType.
            return position < mHeaderViews.size() || position >= mHeaderViews.size() + inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Footer types are checked first because they are also at or below TYPE_HEADER.
            // Reversing the subtraction recovers the list index.
            if (viewType <= TYPE_FOOTER) {
                view = mFooterViews.get(TYPE_FOOTER - viewType);
            } else if (viewType <= TYPE_HEADER) {
                view = mHeaderViews.get(TYPE_HEADER - viewType);
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // A view without layout params is given full width and wrapped height. Params the
            // caller set are kept.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. The stored
            // view is used as it is.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views are never bound. Wrapped items get their position shifted
            // back by the header count.
            if (!isHeaderOrFooter(position)) {
                inner.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                // 头部和底部占满一行
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Wrapped items take one span each; headers and footers take the whole
                        // row. This lookup is only installed if a GridLayoutManager is already set
                        // when the adapter attaches, so the layout manager must be set before
                        // setAdapter.
                        return isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
