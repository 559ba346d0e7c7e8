/*
 * A pull-to-refresh fragment base whose frame is the CusPtrClassicFrameLayout at
 * swipe_refresh_layout. Unlike RefreshFragment, it keeps no empty view and does not call
 * beginRefresh when the view is created. The subclass must start its own first load.
 */
package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvino.www.zhanqianmall.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 首页下拉刷新: the frame is the CusPtrClassicFrameLayout at swipe_refresh_layout. A pull calls
 * beginRefresh(); the first load is left to the subclass (HomeFragment loads in onResume).
 */
public abstract class RefreshFragment2 extends BaseFragment {

    protected CusPtrClassicFrameLayout ptrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            // The cast requires the view at that id to be a CusPtrClassicFrameLayout; any other
            // type throws ClassCastException.
            ptrFrame = (CusPtrClassicFrameLayout) root.findViewById(R.id.swipe_refresh_layout);
        }
        if (ptrFrame != null) {
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    beginRefresh();
                }
            });
        }
        return root;
    }

    protected abstract void beginRefresh();

    /**
     * Only setClickEvent gets an empty default here; initViews and initData remain for the
     * subclass to implement.
     */
    @Override
    protected void setClickEvent() {
    }
}
