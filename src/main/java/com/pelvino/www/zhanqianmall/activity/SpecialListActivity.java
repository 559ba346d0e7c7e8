/*
 * Shows a two-column grid of goods matching a search keyword, taken first from the launching
 * intent's "keyword" extra and later from the search box. Every list load goes through
 * getDataList, which rebuilds the shared param map from the current text, page, sortType and
 * categoryNo and posts it to "searchGoods.do". Pull-to-refresh resets page to 1, and load-more
 * asks for the next page while the server's next flag is true. The sales and price tabs toggle
 * between descending and ascending order, and the category tabs open a popup filled by
 * "cat/catList.do" whose choice becomes categoryNo. A red dot reflects "msgStatus.do" for
 * logged-in users, and an EventBus event can close the screen.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.GoodsSearchListAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.CatListData;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.MessageData;
import com.pelvino.www.zhanqianmall.bean.SearchOrderData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.SearchPopupCallback;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.ListPopupWindow;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表(根据搜索的字段)
 */
public class SpecialListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener, TextWatcher {

    private RelativeLayout mRlMsg;
    private ImageView mIvHongdian;
    private ImageView mIvBack;
    private ImageView mHongdian;
    private ImageView mIvMsg;
    private EditText mEtSearchView;
    private TextView mTvAll;
    private LinearLayout mLlAll;
    private TextView mTvSale;
    private LinearLayout mLlSale;
    private TextView mTvPrice;
    private LinearLayout mLlPrice;
    private TextView mTvTime;
    private LinearLayout mLlTime;
    private ImageView mImgEmpty;
    private PtrClassicFrameLayout mPtrFrame;
    private WrapRecyclerView mListview;

    private boolean next = false;                     //是否还有下一页
    private int page = 1;                             //分页所取的值
    /**
     * Shared by all three requests; each request method clears it before putting its own keys, so
     * values never carry over from one call to the next.
     */
    private Map<String, String> param = new HashMap<>();
    private GoodsSearchListAdapter adapter;
    private Editable etext;
    private String extra;
    private ImageView mIvAllImg;
    private ImageView mIvSaleImg;
    private ImageView mIvPriceImg;
    private ImageView mIvTimeImg;

    /**
     * Tab state counters: tag1 is for sales and tag2 is for price, where 0 means not chosen, 1
     * means descending and 2 means ascending; tag3 is only passed through for the category choice.
     */
    private int tag = 0;
    private int tag1 = 0;
    private int tag2 = 0;
    private int tag3 = 0;
    private String sortType = "ALL";
    /**
     * Empty string means no category filter; it is replaced by the key picked in the category
     * popup.
     */
    private String categoryNo = "";
    private List<SearchOrderData.ListObjectBean> data;
    private String activeId;
    private CatListData mCatListData;
    /**
     * Stays null until the category list reply arrives, so a popup opened before then is bound
     * with null.
     */
    private List<CatListData.CatDetailData> listObject;

    private ListPopupWindow mSearchPopupWindow;
    private String mUnitKey;
    private String mSearch;
    /**
     * UTF-8 URL-encoded form of mSearch sent as keyWord, for example "a b" becomes "a+b".
     */
    private String mSearchEncode;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_special;
    }

    @Override
    protected void initViews() {
        //向eventbus注册
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Used only to prefill the search box; later searches read the box text instead.
        extra = intent.getStringExtra("keyword");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mTvSale = (TextView) findViewById(R.id.tv_sale);
        mLlSale = (LinearLayout) findViewById(R.id.ll_sale);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mListview.setItemAnimator(new DefaultItemAnimator());
        // Two products per row.
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsSearchListAdapter(this);
        mListview.setAdapter(adapter);
        mEtSearchView.setText(extra);
        etext = mEtSearchView.getText();
        // Puts the cursor after the prefilled keyword so typing appends to it.
        Selection.setSelection(etext, etext.length());

        // When the last reply said there is no next page, the footer is just closed and no request
        // is sent.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next)
                    getDataList(false);
                else
                    mListview.loadMoreComplete();
            }
        });
        adapter.setOnRecyclerViewListener(this);
        mIvAllImg = (ImageView) findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView) findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView) findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView) findViewById(R.id.iv_time_img);
        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);

        // Marks the all tab and triggers the first page load with sortType ALL and no category.
        tag = 1;
        selectItem(0, tag, "");
        initData();
        getTypeData();

        // The message dot is only queried for logged-in users; otherwise its visibility is left as
        // the layout defines it.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; the list restarts at page 1 with the
                // current sort and category kept.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    ((InputMethodManager) mEtSearchView.getContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SpecialListActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    page = 1;
                    getDataList(true);
                }
                // Returning false leaves the action to the default editor handling as well.
                return false;
            }
        });
    }

    private void getTypeData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "cat/catList.do", ProtocolManager.HttpMethod.POST, CatListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }

            @Override
            public void success(Object obj) {
                mCatListData = (CatListData) obj;
                // Kept for the category popup built in showPopupWindow.
                listObject = mCatListData.listObject;
            }
        });
    }

    @Override
    protected boolean loadsOnStart() {
        return false;//第一页由selectItem(0)加载
    }

    @Override
    protected void beginRefresh() {
        // Restarting from page 1 and clearing the finished flag lets load-more work again after an
        // earlier end of list.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDataList(true);
    }

    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }
            @Override
            public void success(Object obj) {
                MessageData data = (MessageData) obj;
                // A null reply leaves the dot as it was.
                if (data != null) {
                    boolean systemMessage = data.systemMessage;
                    boolean shoppingMessage = data.shoppingMessage;
                    boolean promotionMessage = data.promotionMessage;
                    boolean exemptionMessage = data.exemptionMessage;
                    // The dot shows if any one of the four message kinds is flagged, and is hidden
                    // only when all four are false.
                    if (systemMessage || shoppingMessage || promotionMessage || exemptionMessage) {
                        mHongdian.setVisibility(View.VISIBLE);
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void getDataList(final boolean isRefresh) {
        // The filter tab shows the chosen category name after a pick, so any text other than the
        // default label turns it red.
        if (!"筛选".equals(mTvTime.getText().toString()))
            mTvTime.setTextColor(getResources().getColor(R.color.red_color));
        else
            mTvTime.setTextColor(getResources().getColor(R.color.tab_text_color));
        mSearch = mEtSearchView.getText().toString();
        param.clear();
        // An empty box sends an empty keyword, which asks for goods without a text filter.
        if(TextUtils.isEmpty(mSearch))
            param.put("keyWord", "");
        else{
            try {
                // If encoding fails, mSearchEncode keeps whatever value it had before.
                mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param.put("keyWord", mSearchEncode);
        }
        // page is the page to request now; a successful reply moves it on by one.
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", sortType);
        param.put("activeId", "");
        param.put("freeGood", "1");
        param.put("categoryNo", categoryNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "searchGoods.do", ProtocolManager.HttpMethod.POST, SearchOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                // Whichever indicator started this request is stopped first, so the spinner or
                // footer never stays stuck after an error.
                if (isRefresh) mPtrFrame.refreshComplete();
                else mListview.loadMoreComplete();
                // This server message means no goods matched: the empty image is shown, load-more
                // is closed as finished and the grid is cleared.
                if ("未查到相关商品".equals(msg)) {
                    showEmpty();
                    mListview.loadMoreComplete(true);
                    adapter.setItemLists(null);
                } else {
                    dismissEmpty();
                }
            }

            @Override
            public void success(Object obj) {
                if (isRefresh) mPtrFrame.refreshComplete();
                else mListview.loadMoreComplete();
                SearchOrderData shopData = (SearchOrderData) obj;
                data = shopData.listObject;
                // Drives the load-more listener: false stops further page requests.
                next = shopData.next;
                String totalItems = shopData.totalItems;
                // The hint shows the total count from the server, for example a totalItems of 120
                // gives a hint ending in 120 items.
                if (totalItems != null) {
                    mEtSearchView.setHint("搜索商品，共" + totalItems + "款好物");
                }
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                    // An empty first page clears the grid and shows the empty image without
                    // advancing page.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                        return;
                    } else {
                        dismissEmpty();
                    }
                    adapter.setItemLists(data);
                    // After the first page loads, page is 2, so the next load-more asks for page
                    // 2.
                    page++;
                } else {
                    // page advances even when the returned page is empty.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                        return;
                    }
                    // A non-empty page closes the footer in its normal state and appends the items
                    // after the current ones.
                    mListview.loadMoreComplete();
                    adapter.add(data);
                }
            }
        });
    }

    @Override
    protected void showEmpty() {
        mImgEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismissEmpty() {
        mImgEmpty.setVisibility(View.GONE);
    }

    protected void initData() {
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(SpecialListActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(SpecialListActivity.this, LoginActivity.class));
                }
            }
        });

    }

    private void submit() {
        String searchGoods = mEtSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(searchGoods)) {
            Toast.makeText(this, "搜索商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The all and filter tabs both open the category popup; only the sales and price tabs
        // change sortType directly.
        switch (v.getId()) {
            //分类
            case R.id.ll_all:
                showPopupWindow();
                break;
            //销量
            case R.id.ll_sale:
                // Choosing sales resets the other counters, so switching back to price later
                // starts again at descending.
                tag = 0;
                tag2 = 0;
                tag3 = 0;
                // Worked cycle: first tap goes from 0 to 1 (SELL_DESC), second from 1 to 2
                // (SELL_ASC), third from 2 back to 1, so taps alternate between the two orders.
                if (tag1 == 0)
                    tag1 = 1;
                else if (tag1 == 1)
                    tag1 = 2;
                else if (tag1 == 2)
                    tag1 = 1;
                selectItem(1, tag1, "");
                break;
            //价格
            case R.id.ll_price:
                tag = 0;
                tag1 = 0;
                tag3 = 0;
                if (tag2 == 0)
                    tag2 = 1;
                else if (tag2 == 1)
                    tag2 = 2;
                else if (tag2 == 2)
                    tag2 = 1;
                selectItem(2, tag2, "");
                break;
            //筛选
            case R.id.ll_time:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * popupwindow事件处理
     */
    private void showPopupWindow() {
        ListPopupWindow unitPopupWindow = new ListPopupWindow(this);
        mSearchPopupWindow = unitPopupWindow;
        unitPopupWindow.setOutsideTouchable(true);
        // The callback sets categoryNo and reloads once the user picks an entry.
        unitPopupWindow.setCallback(mSearchUnitPopupCallback);
        // Bound with whatever the category request has returned so far, which is null before its
        // reply.
        unitPopupWindow.bindData(listObject, false);
        unitPopupWindow.setFocusable(true);
        unitPopupWindow.showAsDropDown(mLlTime);
        unitPopupWindow.showAsDropDown(mLlAll);
    }
    /**
     * 用于处理popupwindow选择后的事件处理
     */
    private SearchPopupCallback mSearchUnitPopupCallback = new SearchPopupCallback() {
        @Override
        public void select(String key, String value) {
            // Both the all and filter labels show the chosen name; the filter label's new text is
            // what getDataList later colors red.
            mUnitKey = key;
            mTvTime.setText(value);
            mTvAll.setText(value);
            mTvTime.setSelected(true);
            mTvAll.setSelected(true);
            //以所选的key作为categoryNo重新查询
            selectItem(3, tag3, mUnitKey);
        }
    };

    //点击事件的逻辑处理
    private void selectItem(int i, int tag, String categoryNoX) {
        // Exactly one of the four tabs is marked selected, the one matching i.
        mLlAll.setSelected(i == 0 ? true : false);
        mLlSale.setSelected(i == 1 ? true : false);
        mLlPrice.setSelected(i == 2 ? true : false);
        mLlTime.setSelected(i == 3 ? true : false);
        //分类
        if (i == 0) {
            // The all branch clears sales and price ordering and reloads from page 1 with the
            // given category.
            sortType = "ALL";
            page = 1;
            categoryNo = categoryNoX;
            getDataList(true);
        }
        //销量
        if (i == 1) {
            // A counter of 0 only resets the arrow icon and sends no request; 1 and 2 pick
            // descending and ascending order.
            if (tag == 0) {
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "SELL_DESC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "SELL_ASC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            // Any tab other than sales puts the sales arrow back to its neutral icon, so only the
            // active tab shows a direction.
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }
        //价格
        if (i == 2) {
            if (tag == 0) {
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "PRICE_DESC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "PRICE_ASC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        //筛选
        if (i == 3) {
            // Picking a category drops any sales or price ordering and restarts from page 1
            // filtered by the chosen key.
            sortType = "ALL";
            page = 1;
            categoryNo = categoryNoX;
            getDataList(true);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The product bean is read from the clicked view's tag, so the adapter has to store each
        // item there for this cast to work.
        SearchOrderData.ListObjectBean detailData = (SearchOrderData.ListObjectBean) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked each time the screen comes back, so the dot updates after messages are read
        // elsewhere.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //eventbus 接受事件
    public void onEventMainThread(Object object) {
        // Events of any other type are ignored.
        if (object instanceof EventBusPostData) {
            EventBusPostData data = (EventBusPostData) object;
            if (data != null) {
                // 来源是SpecialListActivity、目的地是OrderFragment时关闭本页面
                if (data.come.equals("SpecialListActivity") && data.whatGo.equals("OrderFragment")) {
                    finish();
                }
            }
        }
    }

    //对象销毁前调用,取消注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the bus stops delivering events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }
}
