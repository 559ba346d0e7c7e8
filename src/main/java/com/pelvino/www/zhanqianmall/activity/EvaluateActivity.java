/*
 * Rates the goods of the order passed in the intent. Three ratings and a memo are sent to
 * saveEvaluate.do through ApplyFreeActivity.submit, which posts the "EVALUATEED" event and closes
 * the page on success. The order extra must be present, since initData reads it at once.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价: three ratings and a text for the goods of the OrderBean extra "EvaluateActivity".
 */
public class EvaluateActivity extends BaseActivity {

    private OrderBean mOrderBean;
    private RatingBar mRbDescription;
    private RatingBar mRbLogistics;
    private RatingBar mRbService;
    private EditText mEtMemo;
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("评价");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mRbDescription = (RatingBar) findViewById(R.id.rb_description);
        mRbLogistics = (RatingBar) findViewById(R.id.rb_logistics);
        mRbService = (RatingBar) findViewById(R.id.rb_service);
        mEtMemo = (EditText) findViewById(R.id.et_memo);
    }

    @Override
    protected void initData() {
        mOrderBean = (OrderBean) getIntent().getSerializableExtra("EvaluateActivity");
        ((TextView) findViewById(R.id.tv_good_name)).setText(mOrderBean.getOrderGoods().getGoodTitle());
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.put("orderGoodsNo", mOrderBean.getOrderGoods().getOrderGoodsNo());
                // The cast drops any fraction, e.g. a rating of 3.5 is sent as "3".
                params.put("descriptionMatch", "" + (int) mRbDescription.getRating());
                params.put("logisticsService", "" + (int) mRbLogistics.getRating());
                params.put("serviceAttitude", "" + (int) mRbService.getRating());
                params.put("memo", mEtMemo.getText().toString().trim());
                // On failure submit only shows the message, so the user can correct the form and
                // send again.
                ApplyFreeActivity.submit(EvaluateActivity.this, params, "saveEvaluate.do", "EVALUATEED", "评价成功");
            }
        });
    }
}
