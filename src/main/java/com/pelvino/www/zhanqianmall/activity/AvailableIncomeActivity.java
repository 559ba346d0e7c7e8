/*
 * Shows the user's withdrawable commission and a paged list of commission records, with a button
 * that moves the available amount into the balance. It talks directly to a JSON HTTP endpoint
 * through one shared OkHttpClient; each request body carries user_id, an empty token and an api
 * code that selects the operation. getListData fetches pages of 10, sets the amount label and
 * appends rows, while zhuanru runs the transfer and, on success, shows a dialog and reloads from
 * page 1. OkHttp callbacks arrive on a background thread, so all view changes go through
 * runOnUiThread, while page and next are shared by refresh, load-more and the transfer.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.AvailableIncomeAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AvailableIncomeData;
import com.pelvino.www.zhanqianmall.utils.JsonUtils;
import com.pelvino.www.zhanqianmall.utils.MyHorizontalScrollView;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.base.NoDoubleClickListener;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AvailableIncomeActivity extends BaseActivity {

    private TitleBar mTitle;
    private MyHorizontalScrollView myHorizontalScrollView1;
    private MyHorizontalScrollView myHorizontalScrollView2;
    private TextView mTvketixian;
    private TextView mTvzhuanru;
    private XRecyclerView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean next = false;//是否加载下一页
    private AvailableIncomeAdapter adapter;
    private Map<String, String> param = new HashMap<>();
    /**
     * Index of the next page to request; set to 0 once the server returns an empty list, which
     * blocks load-more until beginRefresh sets it to 1.
     */
    private int page = 1;
    private int total_page = 1;
    private List<AvailableIncomeData.Data> data;
    /**
     * Timeouts in seconds for the shared client below: 60 s connect and write, 100 s read.
     */
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    // 声明okhttp实例
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
            .build();
    // MediaType  设置Content-Type 标头中包含的媒体类型值
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    @Override
    protected int setLayoutView() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), so it is only added there; it is
        // set before the layout is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_availableincome;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title);
        mTitle.setCenterTitle("可提现收益");
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvketixian = findViewById(R.id.tv_ketixian);
        mTvzhuanru = findViewById(R.id.tv_zhuanru);
        myHorizontalScrollView1 = findViewById(R.id.sc1);
        myHorizontalScrollView2 = findViewById(R.id.sc2);
        myHorizontalScrollView1.setOtherHsv(myHorizontalScrollView2);
        myHorizontalScrollView2.setOtherHsv(myHorizontalScrollView1);
        mListView = findViewById(R.id.listview);
        adapter = new AvailableIncomeAdapter(this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);

        // The first page loads as soon as the views exist, before any pull.
        getListData();
        //点击转入余额事件
        mTvzhuanru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is compared as a string; "0.00" is what the %.2f format and a
                // successful transfer both produce, so a zero amount sends no request.
                if (!mTvketixian.getText().equals("0.00")) {
                    zhuanru();
                }
            }
        });

        //下拉刷新,上拉加载
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                beginRefresh();
            }

            @Override
            public void onLoadMore() {
                if (next) {
                    // page is 0 only after an empty page, so no further request is made.
                    if (page != 0) {
                        getListData();
                    } else {
                        //告知控件，本次加载完成
                        mListView.loadMoreComplete();
                    }
                } else {
                    //告知控件，本次加载完成
                    mListView.loadMoreComplete();
                }
            }
        });
    }

    protected void beginRefresh() {
        // The adapter is cleared before the request; refreshComplete is called right after
        // enqueueing, so the header closes before the reply arrives.
        page = 1;
        //清除数据
        adapter.clear();
        getListData();//请求网络，获取数据
        //下拉刷新的方法
        mListView.refreshComplete();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }

    public void zhuanru() {
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");
            // Code selecting the transfer operation; getListData sends a different code.
            jsonObject.put("api", "8960606127200927781");

            post(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.loadMoreComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the body, so it is read exactly once here.
                    String response_body = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(response_body);
                    // Read before the HTTP status check; a status of 0 is treated as a successful
                    // transfer.
                    final int response_status = jsonObject.getIntValue("status");
                    // On a non-2xx reply nothing on screen changes.
                    if (response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response_status == 0) {
                                    showstatus(true);
                                } else {
                                    showstatus(false);
                                }
                                mListView.loadMoreComplete();
                            }
                        });
                    }
                }
            }, "http://api.example/legacy-api/", jsonObject.toString());
        }
    }

    /**
     * 显示提现成功或者失败
     *
     * @param status
     */
    private void showstatus(boolean status) {
        // The custom layout is set after show(), because show() installs the dialog's own content,
        // which this replaces.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Tixian_Theme).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_zhuanruyue);
        ImageView ivClose = window.findViewById(R.id.iv_close);
        ImageView ivstatus = window.findViewById(R.id.iv_status);
        if (status == true) {
            // After a successful transfer the amount is reset and the list is reloaded from page
            // 1.
            mTvketixian.setText("0.00");
            beginRefresh();
            ivstatus.setImageResource(R.mipmap.tixian_success);
        } else {
            ivstatus.setImageResource(R.mipmap.tixian_failure);
        }
        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void getListData() {
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");
            jsonObject.put("api", "8960606127200927780");

            JSONObject params = new JSONObject();
            params.put("page_size", "10");
            // page_size "10" must match the 10 used below to detect the last page.
            params.put("page_index", page);
            jsonObject.put("params", params);

            post(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.loadMoreComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String response_body = response.body().string();
                    // A non-2xx reply yields null here and is handled below as a failure.
                    JSONObject jsons = response.isSuccessful() ? JSONObject.parseObject(response_body) : null;
                    final JSONObject response_data = jsons == null ? null : jsons.getJSONObject("data");
                    if (response_data == null || response_data.getJSONArray("commission_detail") == null) {
                        // Reuses the failure path with a null exception; it only ends the
                        // load-more indicator.
                        onFailure(call, null);
                        return;
                    }
                    final JSONArray response_detail = response_data.getJSONArray("commission_detail");

                    if (response_data.getJSONArray("commission_detail").size() == 0) {
                        System.out.println("看数据+++为空");
                        // Set on the OkHttp thread, before the UI update runs.
                        page = 0;
                    } else {
                        System.out.println("看数据+++不为空");
                    }
                    // Always true here, since a failed reply already returned above.
                    if (response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("json data can be used in new ui thread : + al-debug-6 ");
                                mListView.loadMoreComplete();
                                //设置可提现金额
                                mTvketixian.setText(String.format("%.2f"
                                                , response_data.getDoubleValue("commission_available"))
                                );
                                //设置列表数据
                                if (response_detail.size() != 0) {
                                    // The whole data object is parsed again to get typed rows for
                                    // the adapter.
                                    AvailableIncomeData availableIncomeData = JsonUtils.fromJson(response_data.toString(), AvailableIncomeData.class);
                                    data = availableIncomeData.commission_detail;
                                    adapter.add(data);
                                    page++;
                                    next = true;
                                    // Fewer than 10 rows marks the last page, e.g. 7 rows sets
                                    // next to false; exactly 10 keeps it true, and the following
                                    // empty page then sets page to 0.
                                    if (response_detail.size() < 10) {
                                        next = false;
                                    }
                                } else {
                                    next = false;
                                }
                            }
                        });
                    }
                }
            }, "http://api.example/legacy-api/", jsonObject.toString());
        }

    }

    /**
     * Sends the JSON string as a POST body and enqueues it asynchronously; the callback runs on an
     * OkHttp worker thread, not the UI thread.
     */
    public void post(okhttp3.Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
