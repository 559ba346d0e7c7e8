package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新列表页: the layout holds a PtrClassicFrameLayout (ptr_framelayout) and an empty view (ll_empty).
 * beginRefresh() runs once at start and on every pull.
 */
public abstract class RefreshActivity extends BaseActivity {

    protected PtrClassicFrameLayout ptrFrame;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mEmptyView = findViewById(R.id.ll_empty);
        if (ptrFrame != null) {
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    beginRefresh();
                }
            });
        }
        if (loadsOnStart()) {
            beginRefresh();
        }
    }

    protected abstract void beginRefresh();

    /** A screen that loads its first page itself answers false, so that page is not asked for twice. */
    protected boolean loadsOnStart() {
        return true;
    }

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

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
    }
}
