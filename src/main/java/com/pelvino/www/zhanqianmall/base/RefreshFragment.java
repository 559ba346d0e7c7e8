/*
 * Adds pull-to-refresh to BaseFragment. After the base class inflates and initialises the view, it
 * looks up ptr_framelayout and ll_empty, routes each pull to beginRefresh, and then calls
 * beginRefresh once itself for the first load. showEmpty and dismissEmpty toggle the empty view
 * and do nothing when the layout has none.
 */
package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvino.www.zhanqianmall.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新Fragment: same as RefreshActivity (ptr_framelayout, ll_empty); beginRefresh() once when
 * the view is made and on every pull.
 */
public abstract class RefreshFragment extends BaseFragment {

    protected PtrClassicFrameLayout ptrFrame;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // With no layout the lookups are skipped, so both views stay null and the empty-view
        // helpers do nothing.
        if (root != null) {
            ptrFrame = (PtrClassicFrameLayout) root.findViewById(R.id.ptr_framelayout);
            mEmptyView = root.findViewById(R.id.ll_empty);
        }
        if (ptrFrame != null) {
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    beginRefresh();
                }
            });
        }
        // This first call comes after initViews and initData, so subclasses can rely on their
        // views being set up. It runs even when no frame was found.
        beginRefresh();
        return root;
    }

    protected abstract void beginRefresh();

    protected void showEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * These empty defaults mean subclasses only implement the hooks they need.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
    }
}
