/*
 * Shows one order's refund-tracking details. Goods name, usage time, send-back flag, price times
 * quantity, order number and review status come from the OrderBean in the "itemData" extra. The
 * courier, contact name, phone, return address and up to three images are then fetched from
 * getGoodsBackInfo.do. initViews must run before initData, because initData writes into the views
 * it looks up. Without an OrderBean, nothing is filled in and no request is sent.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.GoodsBackInfo;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 待商家退款
 */

public class WaitBalanceDetailActivity extends BaseActivity {

    private TitleBar mTitle;
    private TextView mTvGoodsName;
    private TextView mTvUseTime;
    private TextView mTvNeedReturn;
    private TextView mTvPrice;
    private TextView mTvOrderNo;
    private TextView mTvReturnDes;
    private ImageView mIvPic1;
    private ImageView mIvPic2;
    private ImageView mIvPic3;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvAddress;
    /**
     * Request body for getGoodsBackInfo, cleared before each use.
     */
    private Map<String, String> params = new HashMap<>();
    private OrderBean mOrderBean;
    private TextView mTvStatus;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_wait_balance_detail;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("返购清单");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvGoodsName = (TextView) findViewById(R.id.tv_good_name);

        mTvUseTime = (TextView) findViewById(R.id.tv_use_time);
        mTvNeedReturn = (TextView) findViewById(R.id.tv_need_return);
        mTvPrice = (TextView) findViewById(R.id.tv_good_price);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);

        mTvReturnDes = (TextView) findViewById(R.id.tv_return_des);
        mIvPic1 = (ImageView) findViewById(R.id.iv_goods_pic_1);
        mIvPic2 = (ImageView) findViewById(R.id.iv_goods_pic_2);
        mIvPic3 = (ImageView) findViewById(R.id.iv_goods_pic_3);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvStatus = (TextView) findViewById(R.id.tv_order_state);
    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    protected void initData() {
        // The caller must put a serializable OrderBean under "itemData"; if it is missing, the
        // screen keeps its layout defaults.
        mOrderBean = (OrderBean) getIntent().getSerializableExtra("itemData");
        if (mOrderBean != null) {
            mTvGoodsName.setText(mOrderBean.getOrderGoods().getGoodTitle());
            mTvUseTime.setText(mOrderBean.getOrderGoods().getFreeLimitStr());
            // A goods item marked isBack shows "需寄回"; otherwise "不需寄回".
            if (mOrderBean.getOrderGoods().isBack()) {
                mTvNeedReturn.setText("需寄回");
            } else {
                mTvNeedReturn.setText("不需寄回");
            }
            // Shows a unit price, the total amount divided by the quantity, then "x" and the
            // quantity; for example, a total of 90 over 3 items gives 30 followed by "x3". How the
            // quotient prints depends on the getters' numeric type.
            mTvPrice.setText(mOrderBean.getOrderGoods().getAllAmount() / mOrderBean.getOrderGoods().getGoodNum() + "x" + mOrderBean.getOrderGoods().getGoodNum());
            mTvOrderNo.setText(mOrderBean.getOrderGoods().getOrderNo());// 订单编号
            // Only three statuses have labels; any other leaves the layout's default text. A
            // switch on a String throws if the status is null.
            switch (mOrderBean.getOrderGoods().getStatus()) {
                case "FREE_APPLYED":// 审核中
                    mTvStatus.setText("审核中");
                    break;
                case "CONFIRM_SUCCESS":// 已返款
                    mTvStatus.setText("已返款");
                    break;
                case "CONFIRM_FAILED":// 审核失败
                    mTvStatus.setText("审核失败");
                    break;
                default:
                    break;
            }
            // Looks up the return details by the order-goods number, not the order number shown
            // above.
            getGoodsBackInfo(mOrderBean.getOrderGoodsNo());
        }
    }

    private void getGoodsBackInfo(String orderGoodsNo) {
        params.clear();
        params.put("orderGoodsNo", orderGoodsNo);
        // This overload takes no HttpMethod argument, unlike the calls in UserInfoActivity.
        ProtocolHelp.getInstance(this).protocolHelp(params, "getGoodsBackInfo.do",
                GoodsBackInfo.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String errMsg) {
                        // The server's error text is ignored; a fixed message is shown instead.
                        ToastUtils.showToast("系统异常， 请稍后再试！");
                    }

                    @Override
                    public void success(Object response) {
                        GoodsBackInfo info = (GoodsBackInfo) response;
                        if (info.isBizSucc()) {

                            // Each field is set only when the reply value is non-empty, so missing
                            // values keep the layout's text.
                            if (!TextUtils.isEmpty(info.getExpressCom())) {
                                mTvReturnDes.setText(info.getExpressCom());
                            }
                            if (!TextUtils.isEmpty(info.getConcatUser())) {
                                mTvName.setText(info.getConcatUser());
                            }
                            if (!TextUtils.isEmpty(info.getCell())) {
                                mTvTel.setText(info.getCell());
                            }
                            if (!TextUtils.isEmpty(info.getBackAddress())) {
                                mTvAddress.setText(info.getBackAddress());
                            }
                            if (!TextUtils.isEmpty(info.getExpressImgs())) {
                                // Comma-separated image URLs fill up to three views in order:
                                // "a,b" sets the first two and leaves the third untouched, and any
                                // URL past the third is not shown.
                                if (info.getExpressImgs().contains(",")) {
                                    String[] imgs=info.getExpressImgs().split(",");
                                    // split drops trailing empty strings, so "a," gives one item.
                                    if (imgs.length>0){
                                        ImageLoaderUtil.displayImage(imgs[0], mIvPic1,R.mipmap.icon_tupian_moren);
                                    }
                                    if (imgs.length>1){
                                        ImageLoaderUtil.displayImage(imgs[1], mIvPic2,R.mipmap.icon_tupian_moren);
                                        if (imgs.length>2){
                                            ImageLoaderUtil.displayImage(imgs[2], mIvPic3,R.mipmap.icon_tupian_moren);
                                        }
                                    }
                                } else {
                                    // A single URL with no comma goes to the first view only.
                                    ImageLoaderUtil.displayImage(info.getExpressImgs(), mIvPic1,R.mipmap.icon_tupian_moren);
                                }
                            }
                        } else {
                            // A business failure shows the server's own error message.
                            ToastUtils.showToast(info.getErrMsg());
                        }
                    }
                });
    }
}
