/*
 * Shopping cart screen. On every resume initData zeroes the totals and, for a logged-in user,
 * fires three POST requests: message status for the red dot, recommended goods, and the cart list.
 * A successful cart load rebuilds MyExpandableListAdapter from the response, flattens the invalid
 * groups into the expired list and expands every group. The adapter's callbacks then push the
 * ticked count, total and cart lists back into fields. The bottom button reads the edit label's
 * text to choose between placing an order and a confirmed delete; delete and clear-invalid both
 * reload the cart on success.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.MessageActivity;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SubmitOrderActivity;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.ExPireAdapter2;
import com.pelvino.www.zhanqianmall.adapter.MyExpandableListAdapter;
import com.pelvino.www.zhanqianmall.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.zhanqianmall.base.BaseFragment;
import com.pelvino.www.zhanqianmall.base.NoDoubleClickListener;
import com.pelvino.www.zhanqianmall.bean.CartAddOrderData;
import com.pelvino.www.zhanqianmall.bean.MessageData;
import com.pelvino.www.zhanqianmall.bean.RecommendData;
import com.pelvino.www.zhanqianmall.bean.ShopCarData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.JsonUtils;
import com.pelvino.www.zhanqianmall.utils.LocalFileUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.FullyGridLayoutManager;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.MyListview;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {

    public static final String TAG = "OrderFragment";
    private ExPireAdapter2 exPireAdapter2;
    private MyListview mRvExpire;
    private View mTuijian;
    private LinearLayout mLlempty;
    private LinearLayout mLlClear;
    private TextView mTvEdit;
    private RelativeLayout mRlbottombar;
    private TextView mOrderCount;
    private TextView mTvMoney;
    private ExpandableListView mElv;
    /**
     * Last parsed cart response, replaced on each load; expandAllGroup reads its validList to
     * count and expand groups.
     */
    private ShopCarData mShopCarData;
    private String mJsonObj;
    private MyExpandableListAdapter myExpandableListAdapter;
    private LinearLayout mLlContent;
    private TextView mBtnSettlement;
    private LinearLayout mLlExpire;
    /**
     * Filled only by the adapter's checked-change callback and sent as the "carts" JSON when
     * ordering; null means nothing has been reported since initData cleared it.
     */
    private List<String> mCartNumList;
    /**
     * Companion to mCartNumList, sent as the "cartNos" JSON when deleting; null is treated as
     * nothing selected.
     */
    private List<String> mCartNoList;
    private RelativeLayout mRlMsg;
    private RecyclerView mRv;
    private List<RecommendData.ListObjectBean> data;
    private ShopCarRecommendAdapter recommendAdapter;
    private ImageView mHongdian;
    /**
     * One request map shared by every request method here; each clears it before putting its own
     * keys, so no key from an earlier call is sent along.
     */
    Map<String, String> param = new HashMap<String, String>();
    private CheckBox cb_select_all;
    private LoadingDialog loadingDialog;
    private View vjianxi1;
    private View vjianxi2;
    private RelativeLayout mLlCount;
    private String selectCartNo;
    /**
     * Flattened goods of all invalid groups; the same list instance is handed to exPireAdapter2,
     * and getCarOrderData clears it before refilling so reloads start from an empty list.
     */
    List<ShopCarData.ValidListBean.CartGoodsBean> invalidGoods=new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        mBtnSettlement = (TextView) view.findViewById(R.id.btn_settlement);
        mBtnSettlement.setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.tv_select_all).setOnClickListener(noDoubleClickListener);
        mRlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        mRlMsg.setOnClickListener(noDoubleClickListener);
        mRlbottombar = (RelativeLayout) view.findViewById(R.id.rl_bottombar);
        vjianxi1 = view.findViewById(R.id.jianxi1);
        vjianxi2 = view.findViewById(R.id.jianxi2);
        mLlCount = (RelativeLayout) view.findViewById(R.id.ll_count);
        mLlClear = (LinearLayout) view.findViewById(R.id.ll_clear);
        mLlempty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        mElv = (ExpandableListView) view.findViewById(R.id.elv_order);
        mLlExpire = (LinearLayout) view.findViewById(R.id.ll_expire);
        mTuijian = view.findViewById(R.id.tuijian);
        mRvExpire = (MyListview) view.findViewById(R.id.rv_expire);
        mRv = (RecyclerView) view.findViewById(R.id.rv_tui_jian);
        // Recommendations are laid out as a two-column grid; taps come back through this
        // fragment's onItemClick.
        mRv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mRv.setItemAnimator(new DefaultItemAnimator());
        recommendAdapter = new ShopCarRecommendAdapter(getActivity());
        mRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecyclerViewListener(this);
        //失效商品
        exPireAdapter2 = new ExPireAdapter2(getActivity());
        mRvExpire.setAdapter(exPireAdapter2);

        mLlClear.setOnClickListener(noDoubleClickListener);


        cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);
        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // calls in initData and the all-checked callback do not feed back into the adapter;
        // isChecked already holds the toggled state when onClick runs.
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox){
                    CheckBox checkBox = (CheckBox) v;
                    myExpandableListAdapter.setupAllChecked(checkBox.isChecked());
                }
            }
        });
    }

    /**
     * Sum of goods across valid groups, recomputed from zero by expandAllGroup on each cart load.
     */
    int allGoodsSize;

    /**
     * Listeners belong to one adapter instance, so this must run again after every new
     * MyExpandableListAdapter is created; expandAllGroup does that.
     */
    private void setAdapterListeners(){
        //商品选中状态改变后，更新件数和合计
        myExpandableListAdapter.setOnGoodsCheckedChangeListener(new MyExpandableListAdapter.OnGoodsCheckedChangeListener() {
            @Override
            public void onGoodsCheckedChange(int totalCount, double totalPrice, List<String> cartNumList, List<String> cartNoList) {
                changeOrderCount("" + totalCount);
                // Rounds the adapter's double total half-up to two places before display. Example:
                // 0.1 + 0.2 arrives as 0.30000000000000004, rounds to 0.30, and doubleValue gives
                // 0.3, so the label reads "合计：￥0.3".
                double formattotalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                changeMoney("" + formattotalPrice);
                // These references are what the settlement button later checks and serializes.
                mCartNumList = cartNumList;
                mCartNoList = cartNoList;
            }
        });
        //当所有选择框发生了改变后，改变全选
        myExpandableListAdapter.setOnAllCheckedBoxNeedChangeListener(new MyExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {
            @Override
            public void onCheckedBoxNeedChange(boolean allParentIsChecked) {
                // Mirrors the adapter's state onto the select-all box; setChecked does not trigger
                // the box's click listener, so there is no loop.
                cb_select_all.setChecked(allParentIsChecked);
            }
        });
        myExpandableListAdapter.setOnEditingTvChangeListener(new MyExpandableListAdapter.OnEditingTvChangeListener() {
            @Override
            public void onEditingTvChange(boolean allIsEditing) {
            }
        });
        myExpandableListAdapter.setOnCheckHasGoodsListener(new MyExpandableListAdapter.OnCheckHasGoodsListener() {
            @Override
            public void onCheckHasGoods(boolean isHasGoods) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Wires the adapter callbacks, then walks validList by index: null groups add nothing to
     * allGoodsSize but their index is still expanded. Must run after setAdapter, because
     * expandGroup acts on the adapter's groups.
     */
    private void expandAllGroup() {
        setAdapterListeners();
        if (mShopCarData.validList != null) {
            allGoodsSize = 0;
            for (int i = 0; i < mShopCarData.validList.size(); i++) {
                if (mShopCarData.validList.get(i) != null) {
                    allGoodsSize = allGoodsSize + mShopCarData.validList.get(i).cartGoods.size();//商品总数
                }
                mElv.expandGroup(i);
            }
        }
    }
    @Override
    public void onResume() {
        // Reloading here means the cart is refetched each time the fragment comes back, for
        // example after returning from order submission or login.
        super.onResume();
        initData();
    }

    /**
     * Builds the same adapter and expired list as a cart load, but from the bundled asset
     * product.json instead of the server; unlike getCarOrderData it does not clear invalidGoods
     * before appending.
     */
    private void initNewData() {
        mJsonObj = LocalFileUtils.getStringFromAsset(getActivity(), "product.json");
        mShopCarData = JsonUtils.fromJson(mJsonObj, ShopCarData.class);
        if (mShopCarData != null) {
            myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
            mElv.setAdapter(myExpandableListAdapter);
            mElv.setGroupIndicator(null);
            List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;

            if (invalidList != null) {
                mLlExpire.setVisibility(View.VISIBLE);
                for (ShopCarData.ValidListBean data : invalidList) {
                    List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = data.cartGoods;
                    invalidGoods.addAll(cartGoods);
                }
                exPireAdapter2.setItemLists(invalidGoods);
            } else {
                mLlExpire.setVisibility(View.GONE);
            }
            expandAllGroup();
        }
    }

    @Override
    protected void initData() {
        // Totals, select-all and the ticked goods are reset before loading, because the adapter
        // built after the load starts with nothing ticked.
        changeMoney("0.00");
        changeOrderCount("0");
        cb_select_all.setChecked(false);
        mCartNumList = null;
        mCartNoList = null;
        // Logged-out users only get the red dot hidden; the cart views keep whatever visibility
        // they had.
        if (MyApplication.getInstance().isLogin()) {
            getData();
            getRecommendData();
            getCarOrderData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }

    }

    /**
     * 获取红点的数据
     */
    private void getData() {
        // The dot shows if any one of the four message flags is true and hides when all are false;
        // a null response leaves it unchanged.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;
                if (data != null) {
                    if (data.systemMessage || data.shoppingMessage || data.promotionMessage || data.exemptionMessage) {
                        mHongdian.setVisibility(View.VISIBLE);
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    Gson gson = new Gson();

    /**
     * 获取购物车内容
     */
    private void getCarOrderData() {
        // Requests only the first page of the cart.
        param.clear();
        param.put("currentPage", "1");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/cartList.do", ProtocolManager.HttpMethod.POST, ShopCarData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                mShopCarData = (ShopCarData) object;
                if (mShopCarData != null) {
                    // A non-null validList switches to content mode. Because the label is set to
                    // "编辑" just above, the check at 297 always passes here and the button reads
                    // "下单".
                    if (mShopCarData.validList != null) {
                        mLlempty.setVisibility(View.GONE);
                        mLlContent.setVisibility(View.VISIBLE);
                        mTvEdit.setEnabled(true);
                        mTvEdit.setText("编辑");
                        mRlbottombar.setVisibility(View.VISIBLE);
                        mTuijian.setVisibility(View.VISIBLE);
                        mRv.setVisibility(View.VISIBLE);
                        if ("编辑".equals(mTvEdit.getText().toString())) {
                            mBtnSettlement.setText("下单");
                        }
                        /*分界线*/
                        vjianxi1.setVisibility(View.VISIBLE);
                        vjianxi2.setVisibility(View.VISIBLE);
                    } else {
                        /*分界线*/
                        vjianxi1.setVisibility(View.GONE);
                        vjianxi2.setVisibility(View.GONE);
                        String s = mTvEdit.getText().toString();
                        if ("完成".equals(s)) {
                            mTvEdit.setText("编辑");
                            mBtnSettlement.setText("下单");
                            mLlCount.setVisibility(View.VISIBLE);
                        }
                        mTvEdit.setEnabled(false);
                        if (mShopCarData.invalidList != null) {
                            mLlempty.setVisibility(View.GONE);
                            mLlContent.setVisibility(View.VISIBLE);
                            mTvEdit.setText("");
                            mRlbottombar.setVisibility(View.GONE);
                            mTuijian.setVisibility(View.GONE);
                            mRv.setVisibility(View.GONE);
                        } else {
                            mLlempty.setVisibility(View.VISIBLE);
                            mLlContent.setVisibility(View.GONE);
                            mTvEdit.setText("");
                            mRlbottombar.setVisibility(View.GONE);
                            mTuijian.setVisibility(View.GONE);
                            mRv.setVisibility(View.GONE);
                        }
                    }
                    // A fresh adapter starts with nothing ticked, so any earlier selection shown
                    // by the adapter is dropped on every cart load, including those triggered by
                    // delete and clear.
                    myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
                    mElv.setAdapter(myExpandableListAdapter);
                    mElv.setGroupIndicator(null);
                    List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
                    // Cleared before refilling so repeated loads do not stack duplicate expired
                    // goods.
                    invalidGoods.clear();
                    if (invalidList != null) {
                        mLlExpire.setVisibility(View.VISIBLE);
                        for (ShopCarData.ValidListBean data : invalidList) {
                            List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = data.cartGoods;
                            invalidGoods.addAll(cartGoods);
                        }
                        exPireAdapter2.setItemLists(invalidGoods);
                    } else {
                        mLlExpire.setVisibility(View.GONE);
                    }
                    // Expansion and listener wiring come last, once the new adapter is attached.
                    expandAllGroup();
                }
            }
        });
    }

    /**
     * 获取推荐列表
     */
    private void getRecommendData() {
        // The loading dialog wraps only this request; both outcomes dismiss it.
        loadingDialog.show();
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/cartRecList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                RecommendData recommendData = (RecommendData) object;
                // listObject may be null; the adapter receives it as is, and the null-or-empty
                // check hides the recommendation header.
                data = recommendData.listObject;
                recommendAdapter.setItemLists(data);
                if (data != null && data.size() > 0) {
                    mTuijian.setVisibility(View.VISIBLE);
                } else {
                    mTuijian.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Shared by the settlement button, the select-all text, the message entry and the
     * clear-expired button; the edit label's text is read first because it decides the settlement
     * button's meaning.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            String s = mTvEdit.getText().toString();
            switch (v.getId()) {
                case R.id.rl_msg:
                    if (MyApplication.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.ll_clear:
                    CartClear();
                    break;
                case R.id.btn_settlement:
                    // The label "编辑" means normal mode, so the button orders; any other text
                    // ("完成", or empty when the cart has no valid goods) means delete mode.
                    if ("编辑".equals(s)) {
                        // Only the adapter's checked-change callback assigns these lists, so they
                        // stay null until it has fired since the last reload.
                        if (mCartNumList != null) {
                            toBalance();
                        } else {
                            Utils.showToast("请选择要结算的商品");
                        }
                    } else {
                        if (mCartNoList != null) {
                            CartDelete();
                        } else {
                            Utils.showToast("请选择要删除的商品");
                        }
                    }
            }
        }
    };

    /**
     * Only the edit label goes through this fragment's onClick; the other buttons use
     * noDoubleClickListener.
     */
    @Override
    protected void setClickEvent() {
        mTvEdit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Swaps both labels together so the edit label and the button always agree on the mode;
        // the count area is made visible in both branches.
        String s = mTvEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_edit:
                if ("编辑".equals(s)) {
                    mTvEdit.setText("完成");
                    mBtnSettlement.setText("删除");
                    mLlCount.setVisibility(View.VISIBLE);
                } else {
                    mTvEdit.setText("编辑");
                    mBtnSettlement.setText("下单");
                    mLlCount.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 失效商品清空
     */
    private void CartClear() {
        // Confirmation for clearing expired goods, sized from the display: on a 1080x1920 screen
        // the window is round(874.8)=875 by round(422.4)=422 pixels. The custom layout is set on
        // the window after show(), replacing the dialog's own content.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lp.width = (int) Math.round(width * 0.81);
        lp.height = (int) Math.round(height * 0.22);
        mDialog.getWindow().setAttributes(lp);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.shixiaodialog);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.shixiaoyuanjiao);

        TextView textView = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        textView.setText("失效商品清空后将无法恢复，是否清空？");

        //取消按钮
        window.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //确定按钮
        window.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes immediately; the list refreshes only when the server call
                // succeeds.
                toClear();
                mDialog.dismiss();
            }
        });
    }

    /**
     * 删除所选商品
     */
    private void CartDelete() {
        // Confirmation before deleting; toDelete sends whatever mCartNoList holds at the moment OK
        // is tapped.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.back_dialog);
        TextView textView = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        textView.setText("确定要删除此宝贝吗？");
        TextView title = (TextView) mDialog.findViewById(R.id.tv_title);
        title.setText("提示");
        //取消按钮
        window.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //确定按钮

        window.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toDelete();

                mDialog.dismiss();
            }
        });
    }

    /**
     * 购物车失效商品清空
     */
    private void toClear() {
        // The response is parsed as RecommendData but only success matters; on success the cart is
        // reloaded to drop the expired section.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/clearInvalidCartList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                Utils.showToast("操作成功");
                getCarOrderData();
            }
        });
    }

    /**
     * 购物车删除所选商品
     */
    private void toDelete() {
        loadingDialog.show();
        param.clear();
        // The selected cart numbers go as one JSON array string, e.g. a list of "7" and "9"
        // becomes ["7","9"].
        param.put("cartNos", gson.toJson(mCartNoList));
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/deleteCarts.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                Utils.showToast("删除成功");
                // Reloading rebuilds the adapter, which clears the ticked state shown on screen.
                getCarOrderData();
            }
        });
    }

    /**
     * 购物车结算
     */
    private void toBalance() {
        loadingDialog.show();
        param.clear();
        // carts is the JSON array of the ticked entries and cell comes from the application's
        // stored login.
        param.put("carts", gson.toJson(mCartNumList));
        param.put("cell", MyApplication.getInstance().getCell());

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cartAddOrder.do", ProtocolManager.HttpMethod.POST, CartAddOrderData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                CartAddOrderData mCartAddOrderData = (CartAddOrderData) object;
                if (mCartAddOrderData != null) {
                    Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                    // The server's obj value is passed on as the parentNo extra for order
                    // submission.
                    intent.putExtra("parentNo", mCartAddOrderData.obj);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 改变合计
     *
     * @param money
     */
    public void changeMoney(String money) {
        // The colour starts at index 3, after the three characters "合计：", so the yen sign and
        // amount are red. Example: "0.00" gives "合计：￥0.00", length 8, coloured over 3 to 8.
        SpannableString spannableString = new SpannableString("合计：\uFFE5" + money);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        spannableString.setSpan(colorSpan, 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMoney.setText(spannableString);
    }

    /**
     * 改变共*件商品
     *
     * @param count
     */
    public void changeOrderCount(String count) {
        // The span skips "共 " (2 chars) and stops before " 件商品" (4 chars), colouring only the
        // number. Example: "12" gives "共 12 件商品", length 8, coloured over 2 to 4, which is exactly
        // "12".
        SpannableString spannableString = new SpannableString("共 " + count + " 件商品");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        spannableString.setSpan(colorSpan, 2, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrderCount.setText(spannableString);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Relies on the recommendation adapter having stored the item bean as the view's tag;
        // position is not used.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
