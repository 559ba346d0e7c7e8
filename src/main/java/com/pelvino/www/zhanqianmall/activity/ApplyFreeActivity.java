/*
 * Submits a free-order request for the order passed in the intent. initData shows the goods and
 * hides the express-number row when nothing has to be sent back. Each picked and cropped image is
 * uploaded right away through photoUpload.do, and the returned URL is shown in the next free
 * ImageView slot. On submit, the free number, the express number and the comma-joined URLs go
 * through the static submit helper, which EvaluateActivity also uses. On success, submit posts an
 * EventBus event for the order lists and closes the screen.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.avatar.ChangePortraitActivity;
import com.pelvino.www.zhanqianmall.avatar.Crop;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.bean.PhotoData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.ImageUtils;
import com.pelvino.www.zhanqianmall.utils.PUB;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请免单 for the OrderBean extra "ApplyFreeActivity"; goods to send back need the express number (凭证样本 shows where)
 * and may carry up to three photos of the voucher, uploaded as UserInfoActivity uploads the avatar (expressImgs).
 */
public class ApplyFreeActivity extends BaseActivity {

    private OrderBean mOrderBean;
    private EditText mEtExpressNo;
    /**
     * Request code that ties the result of ChangePortraitActivity back to the voucher upload.
     */
    private static final int PICK_VOUCHER = 1;
    private LinearLayout mLlVoucher;
    // 已上传的凭证图片地址
    private List<String> mVoucherImgs = new ArrayList<>();
    /**
     * Reused on every submit; the same three keys are overwritten each time.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_apply_free;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("申请免单");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mEtExpressNo = (EditText) findViewById(R.id.et_express_no);
        mLlVoucher = (LinearLayout) findViewById(R.id.ll_voucher);
    }

    @Override
    protected void initData() {
        // The extra is required; initData dereferences it at once.
        mOrderBean = (OrderBean) getIntent().getSerializableExtra("ApplyFreeActivity");
        OrderGoods goods = mOrderBean.getOrderGoods();
        ((TextView) findViewById(R.id.tv_good_name)).setText(goods.getGoodTitle());
        ((TextView) findViewById(R.id.tv_need_return)).setText(goods.isBack() ? "需寄回，请填写快递单号" : "不需寄回");
        // When the goods need no return the row is hidden, and an empty express number is then
        // sent.
        findViewById(R.id.ll_express).setVisibility(goods.isBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.tv_sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplyFreeActivity.this, VoucherSampleActivity.class));
            }
        });
        findViewById(R.id.tv_add_voucher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ApplyFreeActivity.this, ChangePortraitActivity.class), PICK_VOUCHER);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.put("freeNo", mOrderBean.getFreeNo());
                params.put("expressNo", mEtExpressNo.getText().toString().trim());
                // URLs in upload order, e.g. two uploads give "url1,url2"; with no upload the
                // value is "".
                params.put("expressImgs", TextUtils.join(",", mVoucherImgs));
                submit(ApplyFreeActivity.this, params, "applyFree.do", "FREE_APPLYED", "免单申请已提交，等待审核！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cropped result starts an upload; a cancelled pick does nothing.
        if (requestCode == PICK_VOUCHER && resultCode == ChangePortraitActivity.RESULT_CROPPED) {
            String path = PUB.getRealFilePath(this, Crop.getOutput(data));
            Map<String, String> param = new HashMap<>();
            // The image content goes as a string field along with its local path.
            param.put("photoImg", ImageUtils.bitmapToString(path));
            param.put("fileName", path);
            ProtocolHelp.getInstance(this).protocolHelp(param, "photoUpload.do", ProtocolManager.HttpMethod.POST, PhotoData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    ToastUtils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    String url = ((PhotoData) object).returnValue;
                    // The child is chosen before the URL is added. The first upload therefore
                    // fills child 0, so the voucher layout must hold ImageViews in its first three
                    // children.
                    ImageView image = (ImageView) mLlVoucher.getChildAt(mVoucherImgs.size());
                    mVoucherImgs.add(url);
                    image.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(url, image, R.mipmap.icon_tupian_moren);
                    // 最多三张
                    if (mVoucherImgs.size() == 3) {
                        findViewById(R.id.tv_add_voucher).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Also for EvaluateActivity: posts params to url; on success tells the order lists (event), shows done and closes.
     */
    static void submit(final Activity activity, Map<String, String> params, String url, final String event, final String done) {
        ProtocolHelp.getInstance(activity).protocolHelp(params, url, ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                EventBus.getDefault().post(new EventBusOrder(event));
                ToastUtils.showToast(done);
                activity.finish();
            }
        });
    }
}
