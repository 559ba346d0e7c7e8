/*
 * Shows a paged list of earnings detail records fetched by JSON POST over OkHttp. getListData
 * builds a body with the login user id, token, an api field and a params object asking for ten
 * records of page page; the response is parsed with fastjson and, on the main thread, the records
 * are appended to the adapter, page rises and next stays true only after a full page.
 * Pull-to-refresh posts a FirstEvent, resets page to 1, clears the adapter and fetches again.
 * Load-more fetches only while next is true and page is not 0.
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

public class HasprofitFragment extends BaseFragment {

    private XRecyclerView mListView1;
    private ContactsAdapter contactsAdapter1;
    private List<TeamData.Data> data1;
    /**
     * True only after a page of ten or more records; any shorter or empty page sets it false.
     */
    private boolean next = false;
    /**
     * Next page_index to send. A page of 10 records moves it 1→2 and keeps next true; a later page
     * of 4 moves it to 3 and sets next false. An empty page sets it to 0, which stops load-more
     * until a refresh resets it to 1.
     */
    private int page = 1;

    /**
     * 全局读取超时时间（秒）
     */
    public static final int READ_TIMEOUT = 100;
    /**
     * 全局写入超时时间（秒）
     */
    public static final int WRITE_TIMEOUT = 60;
    /**
     * 全局连接超时时间（秒）
     */
    public static final int CONNECT_TIMEOUT = 60;
    /**
     * Static, so every instance shares one client and its timeouts, given in seconds.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .build();
    /**
     * Content type of every POST body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the looper of the thread that constructs the fragment; used to move OkHttp
     * callbacks onto it before touching views.
     */
    Handler handler = new Handler();

    @Override
    protected int setLayout() {
        return R.layout.fragment_hasprofit;
    }

    @Override
    protected void initViews() {
        mListView1 = (XRecyclerView) view.findViewById(R.id.listview1);
        contactsAdapter1 = new ContactsAdapter(getActivity());
        mListView1.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView1.setAdapter(contactsAdapter1);
        // The first page is requested as soon as the views are built, before the loading listener
        // is set.
        getListData();
        mListView1.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                beginRefresh();

            }

            @Override
            public void onLoadMore() {
                if (next) {
                    // page 0 marks that an empty page came back, so no further request is sent.
                    if (page!=0) {
                        getListData();
                    } else {
                        mListView1.loadMoreComplete();
                    }
                } else {
                    mListView1.loadMoreComplete();
                }
            }

        });

    }
    protected void beginRefresh() {
        // Subscribers are told about the refresh, with a text label, before the list reloads.
        EventBus.getDefault().post(new FirstEvent("产生收益"));
        page = 1;
        contactsAdapter1.clear();
        getListData();
        // The pull spinner ends right after the request is queued, not when the response arrives.
        mListView1.refreshComplete();
    }

    /*
    post请求
     */
    public void post(Callback callback, String url, String json){
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs the call asynchronously; callback methods run on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }
    /*
    分页获取收益明细
     */
    public void getListData(){
        // Without a network connection only a toast is shown and no request is sent.
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token","");
            jsonObject.put("api","8960606127200927779");

            JSONObject params = new JSONObject();
            // page_size 10 matches the size check that decides next.
            params.put("page_size","10");
            params.put("page_index",page);
            params.put("category","0");
            jsonObject.put("params",params);
            post(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request only ends load-more, on the main thread. page and next stay
                    // as they were.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView1.loadMoreComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException{
                    // The body is read once as a string before any check.
                    String response_body = response.body().string();
                    // A non-2xx response yields null here and falls into the failure path below.
                    JSONObject response_json = response.isSuccessful() ? JSONObject.parseObject(response_body) : null;
                    final JSONObject response_data = response_json == null ? null : response_json.getJSONObject("data");
                    if (response_data == null || response_data.getJSONArray("commission_detail") == null) {
                        // A missing data object or commission_detail array is handled as a failure
                        // with no exception, which only ends load-more.
                        onFailure(call, null);
                        return;
                    }
                    final JSONArray response_detail = response_data.getJSONArray("commission_detail");
                    // An empty array sets page to 0 on the worker thread, before the main-thread
                    // update runs.
                    if (response_data.getJSONArray("commission_detail").size()==0){
                        System.out.println("看数据+++为空");
                        page = 0;
                    }else{
                        System.out.println("看数据+++不为空");
                    }
                    // Only successful responses with a list change the list, page and next.
                    if (response.isSuccessful()){
                        // The list update is posted to the handler because adapter and view
                        // changes need the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView1.loadMoreComplete();
                                if (response_detail.size()!=0) {
                                    TeamData teamData = JsonUtils.fromJson(response_data.toString(), TeamData.class);
                                    data1 = teamData.commission_detail;
                                    contactsAdapter1.add(data1);
                                    page++;
                                    next = true;
                                    if (response_detail.size()<10){
                                        next = false;
                                    }
                                }else{
                                    next = false;
                                }

                            }
                        });
                    }

                }
            },"https://api.mall.example/legacy-api/",jsonObject.toString());
        }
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


}
