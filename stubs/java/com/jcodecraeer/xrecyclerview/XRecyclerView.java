// Stand-in for the com.jcodecraeer XRecyclerView library (not served by any registry): a RecyclerView that asks for more at the end and refreshes on a pull down at the top.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Unlike the library's XRecyclerView, this stub adds no refresh header or load-more footer views
 * to the list; only the calls to the LoadingListener are imitated.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    private float mDownY = -1; // -1: the touch did not start at the top
    private final float mPullDistance;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && !mLoadingMore && !mRefreshing
                && getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = canScrollVertically(-1) ? -1 : ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getRawY() - mDownY > mPullDistance && !canScrollVertically(-1)
                        && mLoadingListener != null && !mRefreshing) {
                    mRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
