/*
 * Shows a team-earnings screen: a header with total commission and the counts of members with and
 * without profit, above two tabs that swap a profit fragment and a no-profit fragment inside one
 * container. The layout hook registers the activity on an event bus, initViews wires the title
 * bar, selects tab 0 and fires the first request, and onDestroy unregisters. getListData posts a
 * JSON body through a shared OkHttp client, parses the reply on OkHttp's background thread and
 * sets the header texts back on the UI thread. A FirstEvent carrying either tab label triggers the
 * same reload.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.FirstEvent;
import com.pelvino.www.zhanqianmall.bean.TeamData;
import com.pelvino.www.zhanqianmall.fragment.HasprofitFragment;
import com.pelvino.www.zhanqianmall.fragment.NoprofitFragment;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.otto.Subscribe;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的团队界面
 */

public class ContactsActivity  extends BaseActivity implements View.OnClickListener {

    private FragmentManager manager;
    /**
     * Starts at -1 so the first selectItem(0) differs from it and builds a transaction; selecting
     * the tab that is already current does nothing.
     */
    private int mCurrentItem = -1;
    private HasprofitFragment hasprofitFragment;
    private NoprofitFragment noprofitFragment;
    /**
     * Holds the transaction opened in selectItem so getFragment can add or show into it before the
     * commit.
     */
    private FragmentTransaction tr;
    private LinearLayout mTabHome;
    private LinearLayout mTabShop;
    private TitleBar mTitle;
    /**
     * Sent as page_index; nothing shown here changes it, so every request asks for page 1.
     */
    private int page = 1;
    private TextView mTvTotalincome;
    private TextView mTvProduceincome;
    private TextView mTvNotproduceincome;
    private List<TeamData.Data> data1;
    private List<TeamData.Data> data2;

    public static final int WRITE_TIMEOUT = 60;

    public static final int CONNECT_TIMEOUT = 60;

    public static final int READ_TIMEOUT = 100;

    /**
     * One static client is shared by all instances of this activity; reads may wait up to 100
     * seconds, writes and connects up to 60.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            //设置读取超时时间
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            //设置写的超时时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            //设置连接超时时间
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");


    /**
     * 事件接收部分
     * @param event
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Either tab label causes the same header reload; any other event value is ignored.
        if(event.getValue().equals("产生收益")) {
          getListData();
        }
        if (event.getValue().equals("未产生收益")) {
            getListData();
        }
    }


    @Override
    protected int setLayoutView() {
        // Pairs with the unregister in onDestroy, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the layout can draw under a translucent status bar; older
            // versions keep the default bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViews() {
        //标题栏设置
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(this.getResources().getColor(R.color.red_color));
        mTitle.setCenterTitle("我的团队");
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTotalincome = (TextView) findViewById(R.id.tv_total_income);
        mTvProduceincome = (TextView) findViewById(R.id.tv_produce_income);
        mTvNotproduceincome = (TextView) findViewById(R.id.tv_notproduce_income);
        // These two views mark the active tab; selectItem keeps exactly one of them visible.
        view1 = findViewById(R.id.v1);
        view2 = findViewById(R.id.v2);
        mTabHome = (LinearLayout)findViewById(R.id.tab_home);
        mTabShop = (LinearLayout)findViewById(R.id.tab_shop);
        //默认选中的是首页
        selectItem(0);

        // The header figures load once here at startup; later reloads come only from FirstEvent.
        getListData();

    }

    public void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once and runs the callback on an OkHttp worker thread, which is why
        // the response handler hands view updates to runOnUiThread.
        client.newCall(request).enqueue(callback);
    }
    public void getListData() {
        // With no network only a toast is shown and no request is sent.
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
        }else {
            //请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");

            jsonObject.put("api", "8960606127200927779");

            // Nested under "params": page_size is sent as the string "10", page_index as a number
            // and category as the string "0".
            JSONObject params = new JSONObject();
            params.put("page_size", "10");
            params.put("page_index", page);
            params.put("category", "0");

            jsonObject.put("params", params);
            //封装请求体
            post(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and can be called only once, so the text is
                    // kept for parsing.
                    final String response_body = response.body().string();
                    JSONObject json = JSONObject.parseObject(response_body);
                    // A body that parses to null or has no "data" object ends the callback
                    // silently, leaving the header showing its previous values.
                    final JSONObject response_data = json == null ? null : json.getJSONObject("data");
                    if (response_data == null) {
                        return;
                    }
                    // The HTTP status is checked only after parsing, so a non-2xx reply changes
                    // nothing even when it contains a data object.
                    if (response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Two decimals, e.g. a commission_total of 12.345 shows as
                                // "12.35"; fastjson's getDoubleValue and getIntValue return 0 for
                                // missing keys, so absent fields display as zero.
                                mTvTotalincome.setText(String.format("%.2f", response_data.getDoubleValue("commission_total")));
                                mTvProduceincome.setText("产生收益（" + response_data.getIntValue("commission_has_profit") + "人）");
                                mTvNotproduceincome.setText("未产生收益（" + response_data.getIntValue("commission_no_profit") + "人）");

                            }
                        });
                    }
                }
            }, "http://api.example/legacy-api/", jsonObject.toString());

        }

    }

    /** 选择底部标签点击后的逻辑*/

    private View view1;
    private View view2;
    /**
     * Hides both existing fragments, then adds or shows the chosen one in the same transaction and
     * commits it; after that the tab selected states and indicators follow the new position.
     */
    private void selectItem(int position) {
        if (mCurrentItem != position) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            mCurrentItem = position;
            hideFragment(tr);
            getFragment(position);
            //记得每次操作结束后，都要commitAllowingStateLoss
            tr.commitAllowingStateLoss();
            // Sets the selected flags again after hideFragment cleared both tabs, so only the
            // chosen tab stays selected.
            mTabHome.setSelected(position == 0);
            if (position == 0) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            }
            mTabShop.setSelected(position == 1);
        }
    }

    /**
     * 隐藏所有的fragment
     *
     * @param tr
     */
    private void hideFragment(FragmentTransaction tr) {
        if (hasprofitFragment != null) {
            tr.hide(hasprofitFragment);
        }
        // Both tabs are deselected here; selectItem restores the right one after the commit.
        mTabHome.setSelected(false);
        if (noprofitFragment != null) {
            tr.hide(noprofitFragment);
        }
        mTabShop.setSelected(false);

    }

    /**
     * 获取对应位置的Fragment
     *
     * @param position
     */
    private void getFragment(int position) {
        // Each fragment is created and added to contentlayout on its first selection and only
        // shown afterwards, so a hidden fragment keeps its state; any position other than 0 or 1
        // adds nothing.
        switch (position) {
            case 0:
                //产生收益
                if (hasprofitFragment == null) {
                    hasprofitFragment = new HasprofitFragment();
                    tr.add(R.id.contentlayout, hasprofitFragment);
                } else {
                    tr.show(hasprofitFragment);
                }
                break;
            case 1:
                //未产生收益
                if (noprofitFragment == null) {
                    noprofitFragment = new NoprofitFragment();
                    tr.add(R.id.contentlayout,  noprofitFragment);
                } else {
                    tr.show(noprofitFragment);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mTabShop.setOnClickListener(this);
        mTabHome.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both tabs route through selectItem, so tapping the tab that is already active does
        // nothing.
        switch (v.getId()) {
            case R.id.tab_home:
                selectItem(0);

                break;
            case R.id.tab_shop:
                selectItem(1);
                mTabShop.setSelected(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; once unregistered, no further FirstEvent reloads reach this
        // activity.
        EventBus.getDefault().unregister(this);
    }


}
