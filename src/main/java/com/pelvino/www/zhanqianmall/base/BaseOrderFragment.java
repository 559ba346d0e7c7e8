/*
 * Fragment base for order lists that calls beginRefresh when it becomes visible to the user, but
 * only once its view exists, so a visibility hint that arrives before onCreateView does not
 * refresh.
 */
package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseOrderFragment extends RefreshFragment {

    /**
     * Set in onCreateView and never cleared here; it keeps setUserVisibleHint from refreshing
     * before the views are built.
     */
    public boolean isCreateView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreateView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void beginRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果fragment可见且视图已经创建，则刷新
        if (getUserVisibleHint() && isCreateView) {
            beginRefresh();
        }
    }
}
