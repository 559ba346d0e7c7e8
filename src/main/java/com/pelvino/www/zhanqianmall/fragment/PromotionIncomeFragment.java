/*
 * Lists promotion income records one per row, fetched with a direct OkHttp JSON POST and paged by
 * page_index. beginRefresh clears the adapter and asks for page 1; getListData checks the network,
 * builds the request body and hands it to post, which enqueues it on the shared client. OkHttp
 * callbacks run off the UI thread, so every view change goes through handler. Each non-empty page
 * is appended and advances page. Load-more continues only while next is true and page is not 0; an
 * empty response sets page to 0 and a refresh sets it back to 1.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.PromotionIncomeAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshFragment;
import com.pelvino.www.zhanqianmall.bean.PromotionIncomeData;
import com.pelvino.www.zhanqianmall.utils.JsonUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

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

public class PromotionIncomeFragment extends RefreshFragment {


    /**
     * Timeouts in seconds, applied by the client builder below.
     */
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;

    /**
     * Argument key under which newInstance stores the type.
     */
    private static final String TYPE = "type";
    /**
     * Default used when the fragment has no arguments; if arguments exist without this key,
     * getString yields null.
     */
    private String type = "FREE_APPLYED,CONFIRM_SUCCESS,CONFIRM_FAILED";

    private WrapRecyclerView mListView;

    /**
     * True only after a full page of ten items; a short or empty page sets it false.
     */
    private boolean next = false;
    /**
     * Page index sent as page_index; 0 is used as the marker for an empty response.
     */
    private int page = 1;

    private List<PromotionIncomeData.Data> data;
    private PromotionIncomeAdapter adapter;

    //okhttp解析json数据加载
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
            .build();

    /**
     * Content type for the JSON request body built in post.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that builds the
     * fragment; the network callbacks post to it.
     */
    Handler handler = new Handler();

    /**
     * Stores type in the arguments Bundle so initViews can read it back.
     */
    public static PromotionIncomeFragment newInstance(String type) {
        PromotionIncomeFragment fragment = new PromotionIncomeFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_promotion_income;
    }

    @Override
    protected void initViews() {

        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }

        mListView = (WrapRecyclerView) view.findViewById(R.id.listview);

        // A one-column grid, so each record takes a full row.
        mListView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new PromotionIncomeAdapter(getActivity());
        mListView.setAdapter(adapter);

        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Both checks must pass: next from the last page and page not set to 0 by an empty
                // response.
                if (next) {
                    if (page != 0) {
                        getListData(false);
                    } else {
                        mListView.loadMoreComplete();
                    }

                } else {
                    mListView.loadMoreComplete();
                }
            }
        });

    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // The success path only appends, so the old rows are cleared here to let page 1 replace
        // them.
        adapter.clear();
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingData(true);
        getListData(true);
    }

    private void getListData(final boolean isRefresh) {
        // When offline, no request is made; the matching indicator is closed and a toast is shown.
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
            if (isRefresh) {
                ptrFrame.refreshComplete();
                mListView.setIsLoadingData(false);
            } else {
                mListView.loadMoreComplete();
            }
        } else {
            //传递的参数
            JSONObject jsonObject = new JSONObject();
            // Outer envelope with user id, token and api; the paging values go in the nested
            // params object.
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");
            jsonObject.put("api", "8960606127200927778");

            JSONObject params = new JSONObject();
            //每页显示的数量
            params.put("page_size", "10");
            // page_index takes the current page, so a refresh asks for 1 and each appended page
            // moves it on.
            params.put("page_index", page);

            jsonObject.put("params", params);

            post(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFailure runs on an OkHttp thread, so indicators and the toast are updated
                    // through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mListView.setIsLoadingData(false);
                            } else {
                                mListView.loadMoreComplete();
                            }

                            Utils.showToast(getActivity(), "链接超时，请稍后重试");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Indicators are closed before the body is parsed, so they stop even when the
                    // code below returns early.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isRefresh){
                                ptrFrame.refreshComplete();
                                mListView.setIsLoadingData(false);
                            }else{
                                mListView.loadMoreComplete();
                            }
                        }
                    });
                    // The body is read once into a string; a response that is not successful
                    // leaves response_json null.
                    String response_body = response.body().string();
                    final JSONObject response_json = response.isSuccessful() ? JSONObject.parseObject(response_body) : null;
                    System.out.println("看数据++++" + response_body);
                    final JSONObject response_data = response_json == null ? null : response_json.getJSONObject("data");
                    // Without data or commission_detail the method returns; the list, page and
                    // next stay unchanged.
                    if (response_data == null || response_data.getJSONArray("commission_detail") == null) {
                        return;
                    }
                    final JSONArray response_detail = response_data.getJSONArray("commission_detail");

                    if (response_data.getJSONArray("commission_detail").size() == 0) {
                        System.out.println("看数据+++为空");
                        // An empty list sets page to 0, which blocks load-more until beginRefresh
                        // resets it; this write happens on the OkHttp thread.
                        page = 0;
                    } else {
                        System.out.println("看数据+++不为空");
                    }
                    // Reaching this point already implies a successful response, since otherwise
                    // response_json was null and the method returned above.
                    if (response.isSuccessful()) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("json data can be used in new ui thread : " + "+ al-debug-6 ");
                                if (response_detail.size() != 0) {
                                    // The data object is parsed again into PromotionIncomeData so
                                    // the adapter receives typed records.
                                    PromotionIncomeData promotionIncomeData = JsonUtils.fromJson(response_data.toString(), PromotionIncomeData.class);
                                    data = promotionIncomeData.commission_detail;

                                    adapter.add(data);
                                    page++;
                                    next = true;
                                    // Example: ten records on page 1 give page 2 with next true;
                                    // seven records give page 2 with next false, which ends
                                    // load-more.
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
            }, "http://site.example/legacy-api/", jsonObject.toString());
        }


    }

    /**
     * Sends the JSON string as a POST body and enqueues it, so it returns at once and the callback
     * runs later on an OkHttp thread.
     */
    public void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
