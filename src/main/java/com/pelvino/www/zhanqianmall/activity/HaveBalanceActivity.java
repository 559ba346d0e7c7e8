/*
 * Reuses the balance page for withdrawing. The overridden getBalance reads withdrawInfo.do for the
 * withdrawable amount, the statement text and the first bound Alipay account. loadHistory reads
 * withdrawList.do and converts each row into a recharge-history row, so the inherited adapter and
 * the paging in showHistory work unchanged. Because the inherited onResume calls these overrides,
 * coming back from AddAccountActivity refreshes the account line. onClick handles both the account
 * line and the submit button.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ApplyWithDrawData;
import com.pelvino.www.zhanqianmall.bean.CheckInHistoryData;
import com.pelvino.www.zhanqianmall.bean.CheckOutHistoryData;
import com.pelvino.www.zhanqianmall.bean.CheckOutMoneyTipData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已入账余额: withdraw to the bound Alipay account (AddAccountActivity binds or edits it), withdraw history.
 */
public class HaveBalanceActivity extends AccountBalanceActivity {
    private TextView mTvAccount;
    private TextView mTvStatement;
    /**
     * The first bound account, or null when none is bound; set by each getBalance response.
     */
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean account;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_have_balance;
    }

    @Override
    protected void initViews() {
        // The parent builds the shared views first, then the title is replaced.
        super.initViews();
        mTitle.setCenterTitle("已入账余额");
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvStatement = (TextView) findViewById(R.id.tv_statement);
    }

    @Override
    protected void setClickEvent() {
        // The parent hooks up the submit button; the account line shares the same onClick.
        super.setClickEvent();
        mTvAccount.setOnClickListener(this);
    }

    @Override
    protected void getBalance() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "withdrawInfo.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                CheckOutMoneyTipData.ObjBean obj = ((CheckOutMoneyTipData) object).obj;
                mTvBalance.setText(String.format("%.2f", obj.availableWithdrawAmount));
                mTvStatement.setText(obj.withdrawStatement);
                // Only the first account is used; null or an empty list both mean no account, and
                // the line then offers to add one.
                account = obj.payAccountInfo == null || obj.payAccountInfo.isEmpty() ? null : obj.payAccountInfo.get(0);
                mTvAccount.setText(account == null ? "添加提现账户" : "支付宝 " + account.payAccountNo + "（" + account.userName + "）");
            }
        });
    }

    @Override
    protected void loadHistory(final int p) {
        param.clear();
        param.put("currentPage", String.valueOf(p));
        ProtocolHelp.getInstance(this).protocolHelp(param, "withdrawList.do", ProtocolManager.HttpMethod.POST, CheckOutHistoryData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                mListView.loadMoreComplete();
            }

            @Override
            public void success(Object object) {
                CheckOutHistoryData data = (CheckOutHistoryData) object;
                // the history adapter shows deposit rows: the withdraw time goes in as the row's time
                List<CheckInHistoryData.ListObjectBean> rows = new ArrayList<>();
                // Only the fields the shared adapter displays are copied.
                for (CheckOutHistoryData.ListObjectBean o : data.listObject) {
                    CheckInHistoryData.ListObjectBean row = new CheckInHistoryData.ListObjectBean();
                    row.amount = o.amount;
                    row.channel = o.channel;
                    row.depositTime = o.withdrawTime;
                    row.status = o.status;
                    rows.add(row);
                }
                showHistory(p, rows, data.next);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With a bound account its data is passed along so AddAccountActivity can edit it;
        // otherwise it opens empty to bind a new one.
        if (v.getId() == R.id.tv_account) {
            Intent intent = new Intent(this, AddAccountActivity.class);
            if (account != null) {
                intent.putExtra(AddAccountActivity.KEY_ACCOUNT, account);
            }
            startActivity(intent);
            return;
        }
        String amount = mEtAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入提现金额");
            return;
        }
        // The amount is checked before the account, so an empty amount is reported first.
        if (account == null) {
            ToastUtils.showToast("请先绑定提现账户");
            return;
        }
        param.clear();
        param.put("amount", amount);
        // The account is named by its primaryNo, not by the Alipay number shown.
        param.put("primaryNo", account.primaryNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "withdrawApply.do", ProtocolManager.HttpMethod.POST, ApplyWithDrawData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Clears the amount so returning from the result page does not leave the old
                // amount in the field.
                mEtAmount.setText("");
                startActivity(new Intent(HaveBalanceActivity.this, CheckMoneyResultActivity.class).putExtra("CheckMoneyResultActivity", 2));
            }
        });
    }
}
