/*
 * Shows the account balance and recharges it through WeChat or Alipay, with a paged recharge
 * history below. onResume reloads both balance and history, so the page is fresh after returning
 * from a payment. Every request clears and refills the shared param map before sending. The
 * history paging state (page, next) is updated only in showHistory, which both the first-page and
 * load-more paths go through. getBalance, loadHistory, showHistory and onClick are the hooks
 * HaveBalanceActivity overrides or reuses for withdrawing.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.MoneyCheckInHistoryAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.CheckInAliPayData;
import com.pelvino.www.zhanqianmall.bean.CheckInHistoryData;
import com.pelvino.www.zhanqianmall.bean.CheckInWeChartData;
import com.pelvino.www.zhanqianmall.bean.UserAccountData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.PayUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户余额: balance, recharge through WeChat / Alipay, recharge history.
 * HaveBalanceActivity is this page with withdrawing instead of recharging.
 */
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {
    protected TitleBar mTitle;
    protected TextView mTvBalance;
    protected EditText mEtAmount;
    private RadioButton mRbWeixin;
    protected XRecyclerView mListView;
    private MoneyCheckInHistoryAdapter adapter;
    /**
     * One map shared by all requests of this page and its subclass; each request clears it first,
     * so leftover keys never leak into the next call.
     */
    protected Map<String, String> param = new HashMap<>();
    /**
     * Last page shown; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Whether the server reported a further page; false until the first history response arrives.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("账户余额");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mRbWeixin = (RadioButton) findViewById(R.id.rb_weixin);
        mListView = (XRecyclerView) findViewById(R.id.listview);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoneyCheckInHistoryAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Ends the pull-to-refresh spinner at once and reloads page 1 in the background;
                // showHistory then replaces the list.
                mListView.refreshComplete();
                loadHistory(1);
            }

            @Override
            public void onLoadMore() {
                // With no further page the spinner is stopped right away instead of sending a
                // request.
                if (next) {
                    loadHistory(page + 1);
                } else {
                    mListView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    // also after a payment or a bound account: the balance and the history are read again
    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
        loadHistory(1);
    }

    protected void getBalance() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "accountCenter.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Two decimals, e.g. 12.5 shows as "12.50".
                mTvBalance.setText(String.format("%.2f", ((UserAccountData) object).balance));
            }
        });
    }

    protected void loadHistory(final int p) {
        param.clear();
        param.put("currentPage", String.valueOf(p));
        ProtocolHelp.getInstance(this).protocolHelp(param, "rechargeList.do", ProtocolManager.HttpMethod.POST, CheckInHistoryData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failed page only stops the load-more spinner; page and next stay unchanged, so
                // a later load-more retries the same page.
                mListView.loadMoreComplete();
            }

            @Override
            public void success(Object object) {
                CheckInHistoryData data = (CheckInHistoryData) object;
                showHistory(p, data.listObject, data.next);
            }
        });
    }

    /**
     * Page 1 replaces the adapter rows and any other page appends. For example, after page 1 with
     * next=true, a load-more requests page 2 and appends those rows.
     */
    protected void showHistory(int p, List<CheckInHistoryData.ListObjectBean> rows, boolean hasNext) {
        mListView.loadMoreComplete();
        page = p;
        next = hasNext;
        if (p == 1) {
            adapter.setItemLists(rows);
        } else {
            adapter.add(rows);
        }
    }

    /**
     * 充值
     */
    @Override
    public void onClick(View v) {
        String amount = mEtAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入充值金额");
            return;
        }
        // Any state other than WeChat checked means Alipay; the choice picks both the payType
        // value and the response class to decode.
        final boolean weixin = mRbWeixin.isChecked();
        param.clear();
        param.put("amount", amount);
        param.put("payType", weixin ? "WEIXIN" : "ALIPAY");
        ProtocolHelp.getInstance(this).protocolHelp(param, "recharge.do", ProtocolManager.HttpMethod.POST,
                weixin ? CheckInWeChartData.class : CheckInAliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        if (weixin) {
                            // "chongzhi" marks the payment as a top-up, so the WeChat result
                            // handler can tell it apart from other payments.
                            PayUtils.weixin(AccountBalanceActivity.this, ((CheckInWeChartData) object).obj, "chongzhi");
                            return;
                        }
                        CheckInAliPayData.ObjBean obj = ((CheckInAliPayData) object).obj;
                        // The Runnable opens the recharge result page with value 1 once the Alipay
                        // flow reports back.
                        PayUtils.alipay(AccountBalanceActivity.this, obj.partner, obj.seller, obj.orderNo, obj.goodTitle, obj.allOrderAmount, new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(AccountBalanceActivity.this, CheckMoneyResultActivity.class).putExtra("CheckMoneyResultActivity", 1));
                            }
                        });
                    }
                });
    }
}
