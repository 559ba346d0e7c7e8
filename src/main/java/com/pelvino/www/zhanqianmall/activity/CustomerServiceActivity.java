/*
 * Lists the merchants' service contacts. It requests customerServiceList.do once with no
 * parameters and hands the returned list to the adapter.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.CustomerServiceAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.CustomerServiceData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;

/**
 * 联系商家: the merchants' service contacts; the adapter copies a QQ number or dials a phone.
 */
public class CustomerServiceActivity extends BaseActivity {
    private CustomerServiceAdapter adapter;

    @Override
    protected int setLayoutView() {
        // Uses a shared layout that holds a title bar and a list.
        return R.layout.activity_title_list;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("联系商家");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        RecyclerView mListView = (RecyclerView) findViewById(R.id.listview);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerServiceAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // A fresh empty map each time, since this request needs no parameters.
        ProtocolHelp.getInstance(this).protocolHelp(new HashMap<String, String>(), "customerServiceList.do", ProtocolManager.HttpMethod.POST, CustomerServiceData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Replaces the adapter rows with the server list; a failed request leaves the list
                // empty and shows the message.
                adapter.setItemLists(((CustomerServiceData) object).getListObject());
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }
}
