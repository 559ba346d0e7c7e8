/*
 * Goods detail screen for the "goodNo" extra. initData requests the detail and the first page of
 * evaluations. showGoods fills the banner, text, collect state and one tag row per attribute, and
 * stores the detail that onClick needs, so every button is ignored until the detail arrives.
 * Chosen attribute values arrive over EventBus into sku, and the add-to-cart and buy requests send
 * them joined with spaces. The activity registers with EventBus in initViews and unregisters in
 * onDestroy. Its back handling opens MainActivity when this screen is the task root.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.CommentAdapter;
import com.pelvino.www.zhanqianmall.adapter.GrildAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AttrAndValueesData;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.CartAddOrderData;
import com.pelvino.www.zhanqianmall.bean.CommentData;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.EventPostSku;
import com.pelvino.www.zhanqianmall.bean.GoodsData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商品详情: 规格、收藏、加入购物车、立即购买、评价、客服
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private String goodNo;
    /**
     * Optional extra; when present it is shown as the "已抢" percentage, and when absent that part
     * is left out.
     */
    private String percent;
    private GoodsData.GoodsDetailData detail;
    private TextView mTvCollect;
    private CommentAdapter commentAdapter;
    /** 已选规格 attrName -> value, from GrildAdapter's EventPostSku */
    private Map<String, String> sku = new LinkedHashMap<>();
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initViews() {
        goodNo = getIntent().getStringExtra("goodNo");
        percent = getIntent().getStringExtra("percent");
        TitleBar title = (TitleBar) findViewById(R.id.title_shop_detail);
        title.setCenterTitle("商品详情");
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        commentAdapter = new CommentAdapter(this);
        ((ListView) findViewById(R.id.lv_comment)).setAdapter(commentAdapter);
        // Registered here so onEventMainThread receives the attribute choices posted by the
        // GrildAdapter rows that showGoods builds later.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        param.clear();
        param.put("goodNo", goodNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "goodsDetail.do", ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                showGoods(((GoodsData) object).obj);
            }
        });
        // The same map still holds goodNo, so the evaluation request sends goodNo plus currentPage
        // "1".
        param.put("currentPage", "1");
        ProtocolHelp.getInstance(this).protocolHelp(param, "showEvaluate.do", ProtocolManager.HttpMethod.POST, CommentData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
            }

            @Override
            public void success(Object object) {
                commentAdapter.setData(((CommentData) object).listObject);
            }
        });
    }

    private void showGoods(GoodsData.GoodsDetailData d) {
        detail = d;
        LinearLayout banner = (LinearLayout) findViewById(R.id.ll_banner);
        // Each banner image is a square as wide as the screen, e.g. 1080×1080 pixels on a display
        // 1080 pixels wide.
        int size = getResources().getDisplayMetrics().widthPixels;
        if (d.bannerImgs != null) {
            for (String url : d.bannerImgs) {
                ImageView iv = new ImageView(this);
                banner.addView(iv, new LinearLayout.LayoutParams(size, size));
                ImageLoaderUtil.displayImage(url, iv, R.drawable.icon_tupian_moren);
            }
        }
        ((TextView) findViewById(R.id.tv_title)).setText(d.detilsTiltle);
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + d.goodAmount);
        ((TextView) findViewById(R.id.tv_stock)).setText("库存 " + d.stock + "  已售 " + d.sallNum + (percent == null ? "" : "  已抢" + percent + "%"));
        ((TextView) findViewById(R.id.tv_sign)).setText(TextUtils.isEmpty(d.freeLimit) ? "" : "签到周期：" + d.freeLimit + "  签到" + d.freeLimitSignTimes + "次");
        mTvCollect.setText(d.collect ? "已收藏" : "收藏");
        LinearLayout skuLayout = (LinearLayout) findViewById(R.id.ll_sku);
        if (d.attrAndValuees != null) {
            // Each attribute adds a name label followed by a tag flow of its values, in the
            // response's order.
            for (AttrAndValueesData attr : d.attrAndValuees) {
                TextView name = new TextView(this);
                name.setText(attr.attrName);
                skuLayout.addView(name);
                TagFlowLayout flow = new TagFlowLayout(this, null);
                GrildAdapter adapter = new GrildAdapter(this, attr.valuees, attr.attrName);
                // each attribute starts with its first value chosen
                adapter.setFirst(true);
                flow.setAdapter(adapter);
                skuLayout.addView(flow);
            }
        }
    }

    public void onEventMainThread(EventPostSku postSku) {
        // The LinkedHashMap keeps the order in which attributes were first chosen; choosing again
        // replaces the value without moving it.
        sku.put(postSku.attrName, postSku.attrValue);
    }

    @Override
    protected void setClickEvent() {
        int[] ids = {R.id.tv_all_comment, R.id.tv_kefu, R.id.tv_collect, R.id.tv_cart, R.id.tv_add_cart, R.id.tv_buy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button waits for the detail, since several actions read it.
        if (detail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_all_comment:
                startActivity(new Intent(this, AllCommentActivity.class).putExtra("goodNo", goodNo));
                return;
            case R.id.tv_kefu:
                startActivity(new Intent(this, KefuActivity.class).putExtra(KefuActivity.TAG, detail.contactUs));
                return;
            case R.id.tv_cart:
                // Posts an EventBusPostData from this screen to "OrderFragment" and goes back.
                // This case and the two above it need no login.
                EventBusPostData data = new EventBusPostData();
                data.setCome("ShopDetailActivity");
                data.setWhatGo("OrderFragment");
                EventBus.getDefault().post(data);
                onBackPressed();
                return;
        }
        // Collecting, adding to the cart and buying require login.
        if (!MyApplication.getInstance().isLogin()) {
            // flag 1: login comes back here
            startActivity(new Intent(this, LoginActivity.class).putExtra("flag", 1));
            return;
        }
        param.clear();
        param.put("goodNo", goodNo);
        if (v.getId() == R.id.tv_collect) {
            // The state at request time picks the endpoint and is flipped only on success, so a
            // failure leaves the label as it was.
            final boolean collect = detail.collect;
            ProtocolHelp.getInstance(this).protocolHelp(param, collect ? "cancelCollection.do" : "addCollection.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    detail.collect = !collect;
                    mTvCollect.setText(detail.collect ? "已收藏" : "收藏");
                    Utils.showToast(detail.collect ? "收藏成功" : "已取消收藏");
                }
            });
            return;
        }
        // For example, choices 颜色→红 then 尺码→XL give valuees "红 XL"; with no choice posted it is
        // empty.
        StringBuilder valuees = new StringBuilder();
        for (String value : sku.values()) {
            valuees.append(valuees.length() == 0 ? "" : " ").append(value);
        }
        // Each request always adds one item.
        param.put("goodNum", "1");
        param.put("valuees", valuees.toString());
        // The buy button orders directly and opens SubmitOrderActivity with the returned parent
        // number; the add-to-cart button, the only other one reaching this point, adds the item to
        // the cart.
        final boolean buy = v.getId() == R.id.tv_buy;
        ProtocolHelp.getInstance(this).protocolHelp(param, buy ? "goodAddOrder.do" : "cart/addCart.do", ProtocolManager.HttpMethod.POST, CartAddOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                if (buy) {
                    // stock dropped: the 免单购 lists reload
                    EventBus.getDefault().post(new EventBusOrder("ShopDetailActivity"));
                    startActivity(new Intent(ShopDetailActivity.this, SubmitOrderActivity.class).putExtra("parentNo", ((CartAddOrderData) object).obj));
                } else {
                    Utils.showToast("加入购物车成功");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // opened straight from the splash: go on to the main screen
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
