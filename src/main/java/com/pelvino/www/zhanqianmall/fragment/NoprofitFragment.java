/*
 * Loads paged commission-detail entries for the logged-in user from a JSON API and shows them in
 * an XRecyclerView through ContactsAdapter. initViews wires the list and fetches the first page.
 * Pull-to-refresh resets paging and refetches, and load-more fetches the next page only while the
 * page and next fields allow it. getListData builds the request and sends it through the shared
 * OkHttp client. Its callback runs on a background thread, so list and adapter changes are posted
 * to the Handler, and the callback and the listener share the page and next fields.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.ContactsAdapter;
import com.pelvino.www.zhanqianmall.base.BaseFragment;
import com.pelvino.www.zhanqianmall.bean.FirstEvent;
import com.pelvino.www.zhanqianmall.bean.TeamData;
import com.pelvino.www.zhanqianmall.utils.JsonUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.tandong.sa.eventbus.EventBus;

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
 * 功能:未产生收益
 */

public class NoprofitFragment extends BaseFragment {
    private XRecyclerView mListView1;
    private ContactsAdapter contactsAdapter1;
    /**
     * Holds only the most recently parsed page; the adapter accumulates the rows across pages.
     */
    private List<TeamData.Data> data1;
    /**
     * True only after a page arrives with 10 or more entries, meaning another page may exist.
     */
    private boolean next = false;
    /**
     * 1-based index sent as page_index; it advances after each non-empty page and is set to 0 when
     * a page comes back empty, which stops load-more.
     */
    private int page = 1;
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    /**
     * Static, so every instance of this fragment shares one client; timeouts are in seconds.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    @Override
    protected int setLayout() {
        return R.layout.fragment_noprofit;
    }

    @Override
    protected void initViews() {
        mListView1 = (XRecyclerView) view.findViewById(R.id.listview1);
        contactsAdapter1 = new ContactsAdapter(getActivity());
        mListView1.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView1.setAdapter(contactsAdapter1);
        getListData();
        mListView1.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                beginRefresh();
            }


            @Override
            public void onLoadMore() {
                // When no further page is expected, the footer still has to be completed, or its
                // spinner would keep running.
                if(next){
                    if (page!=0){
                        getListData();
                    }else {
                        mListView1.loadMoreComplete();
                    }
                }else {
                    mListView1.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Clears the adapter and resets to page 1 before fetching, so the new first page replaces the
     * old rows instead of being appended. refreshComplete runs immediately, before the
     * asynchronous response arrives.
     */
    protected void beginRefresh() {
        EventBus.getDefault().post(new FirstEvent("未产生收益"));
        page = 1;
        contactsAdapter1.clear();
        getListData();
        mListView1.refreshComplete();
    }


    @Override
    protected void initData() {

    }



    @Override
    protected void setClickEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * enqueue returns at once, and the callback is invoked later on an OkHttp worker thread.
     */
    public void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the callbacks use it to get
     * back onto that thread.
     */
    Handler handler = new Handler();

    /*
    获取数据
     */
    public void getListData() {
        // With no connection, nothing is sent and the list state is left unchanged.
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "8960606127200927779");
        JSONObject params = new JSONObject();
        // The fixed page size of 10 is what the size < 10 check below relies on.
        params.put("page_size", "10");
        params.put("page_index", page);
        params.put("category", "1");
        jsonObject.put("params", params);
        post(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callback runs off the main thread; the list view must be touched on it
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView1.loadMoreComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_body = response.body().string();
                JSONObject response_json = response.isSuccessful() ? JSONObject.parseObject(response_body) : null;
                final JSONObject response_data = response_json == null ? null : response_json.getJSONObject("data");
                // A non-success status, a missing data object or a missing commission_detail array
                // each go to onFailure with a null exception, which only completes the load-more
                // footer.
                if (response_data == null || response_data.getJSONArray("commission_detail") == null) {
                    onFailure(call, null);
                    return;
                }
                final JSONArray response_detail = response_data.getJSONArray("commission_detail");
                // This runs on the worker thread, before the posted runnable.
                if (response_data.getJSONArray("commission_detail").size() == 0) {
                    System.out.println("看数据+++" + "为空");
                    page = 0;//如果数据为0 page也设置为0 这样不能再加载更多
                } else {
                    System.out.println("看数据+++" + "不为空");
                }
                if (response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView1.loadMoreComplete();
                            // For example, if page 1 returns 10 entries, page becomes 2 and next
                            // is true. If page 2 then returns 4 entries, page becomes 3 and next
                            // is false, so the next load-more only completes the footer.
                            if (response_detail.size() != 0) {
                                TeamData teamData = JsonUtils.fromJson(response_data.toString(), TeamData.class);
                                //获取最外层JavaBean的数组
                                data1 = teamData.commission_detail;

                                contactsAdapter1.add(data1);
                                page++;
                                next = true;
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
        }, "http://shop.example/legacy-api/", jsonObject.toString());
    }

}
