/*
 * Fixes the start-up order for screens. After the platform onCreate, the layout id from
 * setLayoutView is applied, then initViews, initData and setClickEvent run in that order. View
 * lookups in initViews therefore already see the inflated layout.
 */
package com.pelvino.www.zhanqianmall.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 基类: setLayoutView -> setContentView -> initViews -> initData -> setClickEvent.
 * A layout id of 0 leaves the content empty.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = setLayoutView();
        if (id != 0) {
            setContentView(id);
        }
        initViews();
        initData();
        setClickEvent();
    }

    protected abstract int setLayoutView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setClickEvent();
}
