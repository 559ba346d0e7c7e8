/*
 * Gives fragments the same start-up order as BaseActivity. onCreateView inflates the id from
 * setLayout into the shared view field without attaching it to the container. It then runs
 * initViews, initData and setClickEvent and returns that view.
 */
package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类: inflates setLayout() into view, then initViews -> initData -> setClickEvent.
 * A layout id of 0 gives no view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set before initViews runs, so subclasses find their widgets through it; it stays null when
     * setLayout returns 0.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = setLayout();
        view = id != 0 ? inflater.inflate(id, container, false) : null;
        initViews();
        initData();
        setClickEvent();
        return view;
    }

    protected abstract int setLayout();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setClickEvent();
}
