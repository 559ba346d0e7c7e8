/*
 * Shows the signed-in user's pending commission income: a two-decimal total plus a paged list of
 * rows, loaded by POSTing a JSON envelope through a shared OkHttp client. initViews sets up the
 * title bar, links the two horizontal scroll views to each other, attaches the adapter and asks
 * for the first page. getListData builds the request from the current page, and its callback
 * parses the reply on OkHttp's worker thread. On the UI thread it then updates the total, appends
 * rows and advances the page. The fields page and next are shared between that callback and the
 * list's load-more listener, and together they decide whether another page is fetched.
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
import com.pelvino.www.zhanqianmall.adapter.PromotionIncomeAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.base.NoDoubleClickListener;
import com.pelvino.www.zhanqianmall.bean.PromotionIncomeData;
import com.pelvino.www.zhanqianmall.utils.JsonUtils;
import com.pelvino.www.zhanqianmall.utils.MyHorizontalScrollView;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PromotionIncomeActivity extends BaseActivity {
    private TitleBar mTitle;
    private TextView mTvDaidaozhang;
    private XRecyclerView mListView;
    private MyHorizontalScrollView myHorizontalScrollView1;
    private MyHorizontalScrollView myHorizontalScrollView2;
    private PromotionIncomeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds only the most recently parsed page; the adapter keeps the accumulated rows.
     */
    private List<PromotionIncomeData.Data> data;

    /**
     * Becomes true only after a page of exactly 10 rows arrives, and load-more fetches only while
     * it is true.
     */
    private boolean next=false;
    private Map<String, String> param = new HashMap<String, String>();
    /**
     * One-based index sent as page_index. It goes up after each non-empty page, is reset to 1 by
     * beginRefresh, and is set to 0 when the server returns an empty page.
     */
    private int page = 1;
    private int total_page=1;
    @Override
    protected int setLayoutView() {
        // The translucent status-bar flag is only applied from API 19 (KitKat) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_promotionincome;
    }

    @Override
    protected void initViews() {
        mTitle= (TitleBar) findViewById(R.id.title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setCenterTitle("待到账收益");
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setRightTitle("规则");
        mTitle.setTextRightSize(16);
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yongjinrule();
            }
        });

        mTvDaidaozhang= (TextView) findViewById(R.id.tv_daidaozhang);
        myHorizontalScrollView1= (MyHorizontalScrollView) findViewById(R.id.sc1);
        myHorizontalScrollView2= (MyHorizontalScrollView) findViewById(R.id.sc2);

        // The link is registered in both directions, so each view holds a reference to the other.
        myHorizontalScrollView1.setOtherHsv(myHorizontalScrollView2);
        myHorizontalScrollView2.setOtherHsv(myHorizontalScrollView1);
        mListView= (XRecyclerView) findViewById(R.id.listview);
        adapter=new PromotionIncomeAdapter(this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
        // The first request goes out with page still at its initial value 1.
        getListData();

        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                beginRefresh();
            }

            @Override
            public void onLoadMore() {

                // A fetch happens only when the last page was full and no empty page has been
                // seen. In every other case the footer is closed at once, so its spinner does not
                // stay visible.
                if (next) {

                    if (page != 0) {
                        getListData();

                    } else {
                        mListView.loadMoreComplete();
                    }
                }  else {
                    mListView.loadMoreComplete();
                }
            }
        });
    }
    @Override
    protected void initData() {

    }
    /**
     * The page is reset and the adapter emptied before fetching, so the new first page is not
     * appended after old rows. The refresh indicator is closed immediately rather than when the
     * reply arrives.
     */
    protected void beginRefresh() {
        page = 1;
        adapter.clear();
        getListData();
        mListView.refreshComplete();
    }

    public void getListData(){
        // When offline, only a toast is shown and no request is sent.
        if (!Utils.isNetworkConnected(MyApplication.getInstance())) {
            ToastUtils.showToast("请检查网络连接");
        } else {
            // Envelope sent as the request body: user id, an empty token, an api id, and a nested
            // params object holding the page size and index.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token","");
            jsonObject.put("api","8960606127200927778");
            JSONObject j =new JSONObject();
            j.put("page_size","10");
            j.put("page_index",page);
            jsonObject.put("params",j);
            post(new Callback(){
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only closes the footer; page and next are left as they
                    // were, so the next load-more asks for the same page again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.loadMoreComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body can be read only once, so it is kept as a string and reused by both
                    // checks below.
                    final String response_body = response.body().string();
                    // A non-2xx status yields null here, which leads into the failure branch just
                    // below.
                    JSONObject response_json = response.isSuccessful() ? JSONObject.parseObject(response_body) : null;
                    System.out.println("看数据++++"+ response_body);
                    final JSONObject response_data = response_json == null ? null : response_json.getJSONObject("data");
                    // A missing data object or missing commission_detail array is handled the same
                    // way as a network failure.
                    if (response_data == null || response_data.getJSONArray("commission_detail") == null) {
                        onFailure(call, null);
                        return;
                    }
                    final JSONArray response_detail  =response_data.getJSONArray("commission_detail");
                    // An empty array sets page to 0 from the worker thread, which makes onLoadMore
                    // stop fetching.
                    if(response_data.getJSONArray("commission_detail").size() == 0){
                        System.out.println("看数据+++为空");
                        page = 0;
                    }else{
                        System.out.println("看数据+++不为空");
                    }
                    if (response.isSuccessful()) {
                        PromotionIncomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("json data can be used in new ui thread : + al-debug-6 ");
                                mListView.loadMoreComplete();
                                // The total is formatted to two decimals, e.g. 12.5 becomes
                                // "12.50". It is updated even when the list part of the reply is
                                // empty.
                                mTvDaidaozhang.setText(String.format("%.2f",response_data.getDoubleValue("commission_comming")));
                                if (response_detail.size() == 0){
                                    next=false;

                                }else{
                                    // The whole data object is mapped onto PromotionIncomeData,
                                    // but only its commission_detail list is used.
                                    PromotionIncomeData promotionIncomeData=JsonUtils.fromJson(response_data.toString(),PromotionIncomeData.class);
                                    data=promotionIncomeData.commission_detail;
                                    adapter.add(data);
                                    page++;
                                    next=true;
                                    // Fewer rows than the page_size of 10 marks the last page. For
                                    // example, 7 rows still advance page, but next goes false, so
                                    // no further load-more request is made.
                                    if(response_detail.size()<10){
                                        next=false;
                                    }

                                }
                            }
                        });
                    }
                }
            },"http://site.shop.example/legacy-api/",jsonObject.toString());
        }
    }

    public static final int READ_TIMEOUT = 100;
    public static final int CONNECT_TIMEOUT = 60;
    public static final int WRITE_TIMEOUT = 60;
    /**
     * A single static client is shared by every instance; read timeout is 100 s, write and connect
     * timeouts are 60 s.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS).connectTimeout(CONNECT_TIMEOUT,TimeUnit.SECONDS).build();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sends the JSON string as a UTF-8 application/json POST and enqueues it asynchronously. The
     * callback runs on an OkHttp thread, which is why callers switch to runOnUiThread before
     * touching views.
     */
    public void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    @Override
    protected void setClickEvent() {

    }
    /**
     * Shows the rules dialog, which a touch outside cannot dismiss. The content layout is set
     * after show(), once the dialog window exists, and the close icon dismisses it.
     */
    private void yongjinrule() {
        final AlertDialog alertDialog = new AlertDialog.Builder(PromotionIncomeActivity.this, R.style.Dialog_Tixian_Theme).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_yongjinrule);
        ImageView mIvClose = (ImageView) window.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
