/*
 * Builds the account page of the mall app and refreshes it each time the fragment resumes or
 * becomes visible to the user. initData reads the login flag and picks a layout. When the user is
 * logged in, it fires six independent requests: user name, avatar, unread messages, order counts,
 * config links and commission figures. Each callback writes only its own views. Clicks go through
 * one onClick switch to other activities, and many of them are sent to the login screen when the
 * cached islogin flag is false. Shared state includes the reused param map, islogin, and the
 * PROMOTION and SHARE_2_YOU strings that getConfigInfo fills and onClick forwards.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.AccountBalanceActivity;
import com.pelvino.www.zhanqianmall.activity.AddressEditActivity;
import com.pelvino.www.zhanqianmall.activity.AvailableIncomeActivity;
import com.pelvino.www.zhanqianmall.activity.ContactsActivity;
import com.pelvino.www.zhanqianmall.activity.CustomerServiceActivity;
import com.pelvino.www.zhanqianmall.activity.FavoriteListActivity;
import com.pelvino.www.zhanqianmall.activity.HaveBalanceActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.MessageActivity;
import com.pelvino.www.zhanqianmall.activity.MyRecommendActivity;
import com.pelvino.www.zhanqianmall.activity.NeedMoneyActivity;
import com.pelvino.www.zhanqianmall.activity.OrderActivity;
import com.pelvino.www.zhanqianmall.activity.PromotionIncomeActivity;
import com.pelvino.www.zhanqianmall.activity.RuzhuProcessActivity;
import com.pelvino.www.zhanqianmall.activity.SettingActivity;
import com.pelvino.www.zhanqianmall.activity.SignActivity;
import com.pelvino.www.zhanqianmall.activity.SingingOrderActivity;
import com.pelvino.www.zhanqianmall.activity.UserInfoActivity;
import com.pelvino.www.zhanqianmall.activity.WaitBalanceActivity;
import com.pelvino.www.zhanqianmall.base.BaseFragment;
import com.pelvino.www.zhanqianmall.base.NoDoubleClickListener;
import com.pelvino.www.zhanqianmall.bean.AppVersionData;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.GetHeadImgData;
import com.pelvino.www.zhanqianmall.bean.MsgOrderNumData;
import com.pelvino.www.zhanqianmall.bean.UserAccountData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的 Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ScrollView mScrollView;
    /**
     * 待支付
     */
    private TextView mTvWaitPayNum;
    /**
     * 待发货
     */
    private TextView mTvWillSendNum;
    /**
     * 待收货
     */
    private TextView mTvWillReceiveNum;
    /**
     * 待评价
     */
    private TextView mTvWillEvaluateNum;
    /**
     * 我要报单号
     */
    private TextView mTvApplyFreeNum;

    /**
     * 用户名
     */
    private TextView mTvUser;
    /**
     * 邀请ID
     */
    private TextView mTvCell;
    /**
     * 头像
     */
    private CircleImageView mIvHead;
    /**
     * 全部订单
     */
    private LinearLayout mLlAllOrder;
    /**
     * 头像
     */
    private RelativeLayout mRlHead;
    /**
     * 登陆布局
     */
    private LinearLayout mLlLogin;
    /**
     * 待支付
     */
    private LinearLayout mLlWillPay;
    /**
     * 待发货
     */
    private LinearLayout mLlWillSend;
    /**
     * 待收货
     */
    private LinearLayout mLlWillReceive;
    /**
     * 待评价
     */
    private LinearLayout mLlWillEvaluate;
    /**
     * 我要报单号
     */
    private LinearLayout mLlApplyfree;

    /**
     * 可提佣金
     */
    private TextView mTvdeposit;
    /**
     * 我的佣金
     */
    private TextView mTvprofit;
    /**
     *  我的伙伴个数
     */
    private TextView mTvpeopleNum;

    /**
     * 设置
     */
    private LinearLayout mLlSetting;
    /**
     * 消息
     */
    private RelativeLayout mLlMessage;
    /**
     * 签到
     */
    private TextView mTvSign;
    /**
     * 红点
     */
    private TextView mHongdian;
    /**
     * Request parameter map shared by getData, UserHead, accountCenter and getOrderNum. Each of
     * them clears it and adds nothing, so those calls send an empty map. getConfigInfo builds its
     * own map instead.
     */
    private Map<String, String> param = new HashMap<>();

    /**
     * 修改头像
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    /**
     * 修改昵称
     */
    private int NICKNAME = 0x463;
    private EventBusPostData eventdata1;
    /**
     * 文件
     */
    private File file;
    private Bitmap tmp;
    /**
     * 佣金规则
     */
    private TextView mTvrule;
    /**
     * 推广收入
     */
    private LinearLayout mLl_PromotionIncome;
    /**
     * 联系人
     */
    private LinearLayout mLl_Contacts;

    /**
     * 可用收益
     */
    private LinearLayout mLlAvailableIncome;
    private LinearLayout mLlWaitAccount;
    /**
     * 我的推荐
     */
    private LinearLayout mLlMyRecommend;
    /**
     * Opens CustomerServiceActivity with no login check.
     */
    private LinearLayout mLlMerchantTel;
    /**
     * Declared as a LinearLayout but looked up with the id tv_mine_favorite, so its clicks arrive
     * in onClick under that id.
     */
    private LinearLayout mLlMyFavorite;
    /**
     * Login state cached by initData. onClick reads only this copy, so a login or logout shows up
     * here only after the next onResume or visibility change.
     */
    private boolean islogin = false;
    /**
     * Filled from the first config entry returned by getConfigInfo.
     */
    private String CONTACT_US_URL="";
    /**
     * Filled from the third config entry. It is forwarded to NeedMoneyActivity and stays empty
     * until getConfigInfo succeeds.
     */
    private String PROMOTION = "";
    /**
     * 分享给伙伴_官网地址
     */
    private String SHARE_2_YOU = "";
    /**
     * 客服热线
     */
    private String HELP = "000-0000-0000";
    private LinearLayout mLlRuzhuProcess;

    /**
     * Layout resource for this fragment; initViews looks up its children through the inherited
     * view field.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_mine;
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        mScrollView = view.findViewById(R.id.scrollView);
        // Resets the scroll position to the top when the views are bound.
        mScrollView.smoothScrollTo(0, 0);
        mTvUser = view.findViewById(R.id.tv_user_name);
        mTvCell = view.findViewById(R.id.tv_cell);

        mIvHead = view.findViewById(R.id.iv_head);
        mLlAllOrder = view.findViewById(R.id.ll_all_order);
        mRlHead = view.findViewById(R.id.rl_head);
        mLlLogin = view.findViewById(R.id.ll_login);
        mLlWillPay = view.findViewById(R.id.ll_willpay);
        mLlWillSend = view.findViewById(R.id.ll_willsend);
        mHongdian = view.findViewById(R.id.tv_hongdian);
        mLlWillReceive = view.findViewById(R.id.ll_willreceive);
        mLlWillEvaluate = view.findViewById(R.id.ll_willevaluate);
        mLlApplyfree = view.findViewById(R.id.ll_applyfree);
        mLlSetting = view.findViewById(R.id.ll_setting);
        mLlMessage = view.findViewById(R.id.rl_msg);

        // These views keep no field, so their click listeners are registered here instead of in
        // setClickEvent.
        view.findViewById(R.id.ll_account_balance).setOnClickListener(this);
        view.findViewById(R.id.ll_wait_balance).setOnClickListener(this);

        view.findViewById(R.id.tv_i_need_money).setOnClickListener(this);
        view.findViewById(R.id.tv_consignee_address).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.ll_have_balance).setOnClickListener(this);
        mTvSign = view.findViewById(R.id.tv_sign);

        mTvWaitPayNum = view.findViewById(R.id.tv_order_wait_pay_num);
        mTvWillSendNum = view.findViewById(R.id.tv_order_will_send_num);
        mTvWillReceiveNum = view.findViewById(R.id.tv_order_will_receive_num);
        mTvWillEvaluateNum = view.findViewById(R.id.tv_order_will_evaluate_num);
        mTvApplyFreeNum = view.findViewById(R.id.tv_order_apply_free_num);
        mTvrule = view.findViewById(R.id.tv_rule);

        mLl_PromotionIncome = view.findViewById(R.id.ll_promotion_income);
        mLl_Contacts = view.findViewById(R.id.ll_contacts);
        mLlAvailableIncome = view.findViewById(R.id.ll_available_income);
        mTvprofit = view.findViewById(R.id.tv_profit);
        mTvpeopleNum = view.findViewById(R.id.tv_peopleNum);
        mTvdeposit = view.findViewById(R.id.tv_deposit);

        mLlMyRecommend = view.findViewById(R.id.ll_me_recommend);
        mLlMerchantTel = view.findViewById(R.id.ll_mine_merchant_tel);
        mLlRuzhuProcess = view.findViewById(R.id.ll_mine_ruzhu);

        // This view is held in a LinearLayout field, so the layout must use a LinearLayout for
        // this id or the assignment fails at runtime.
        mLlMyFavorite = view.findViewById(R.id.tv_mine_favorite);
    }

    @Override
    protected void initData() {
        islogin = MyApplication.getInstance().isLogin();
        // The logged-in branch starts all six requests at once. They complete in any order, and
        // getData and getOrderNum both call recordMsg.do but read different fields.
        if (MyApplication.getInstance().isLogin()) {
            mRlHead.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
            // Shows the invite id with an "ID: " prefix, for example invite id 1024 gives "ID:
            // 1024".
            mTvCell.setText("ID: " + MyApplication.getInstance().getMyInviteId());
            accountCenter();
            UserHead();
            getData();
            getOrderNum();
            getConfigInfo();
            getYongjin();
        } else {
            // The logged-out branch swaps in the login layout and hides the order badges with
            // INVISIBLE, which keeps their space in the row. The message dot uses GONE instead.
            mRlHead.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
            mTvWaitPayNum.setVisibility(View.INVISIBLE);
            mTvWillSendNum.setVisibility(View.INVISIBLE);
            mTvWillReceiveNum.setVisibility(View.INVISIBLE);
            mTvWillEvaluateNum.setVisibility(View.INVISIBLE);
            mTvApplyFreeNum.setVisibility(View.INVISIBLE);

            mHongdian.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the commission rule dialog with its own theme and layout.
     */
    private void yongjinrule() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Tixian_Theme).create();
        // Tapping outside does not close it; the close icon does.
        alertDialog.setCanceledOnTouchOutside(false);
        // show() must come before setContentView on the window, because AlertDialog builds its own
        // content when first shown and would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_yongjinrule);

        ImageView mIvClose = window.findViewById(R.id.iv_close);
        // NoDoubleClickListener guards the close icon so a fast double tap is handled once.
        mIvClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Timeouts are in seconds and feed the shared static client below, which getYongjin uses
     * through post.
     */
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
            .build();

    /**
     * Content type for the JSON bodies that post sends.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created with no looper argument, so it binds to the thread that constructs the fragment.
     * getYongjin's callback uses it to get back to that thread before touching views.
     */
    Handler handler = new Handler();

    /**
     * Loads the commission figures by posting a JSON body with user_id, an empty token and an api
     * id. It then fills the three commission TextViews from the "data" object of the reply.
     */
    private void getYongjin() {
        // With no network it shows a toast and sends nothing.
        if (Utils.isNetworkConnected(MyApplication.getInstance())) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");
            jsonObject.put("api", "YOUR_API_ID");
            post(new Callback() {
                // Failures are ignored, and the three figures keep whatever text they already had.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and parsed on OkHttp's background thread, not on the UI
                    // thread.
                    final String response_body = response.body().string();
                    System.out.println("al-debug" + response_body);
                    JSONObject response_json = JSONObject.parseObject(response_body);
                    response_json.getIntValue("status");
                    final JSONObject response_data = response_json.getJSONObject("data");
                    // A reply without a "data" object leaves the views unchanged.
                    if (response_data == null) {
                        return;
                    }
                    // fastjson's getIntValue and getDoubleValue return 0 for absent keys, so a
                    // missing field shows as 0 or 0.00.
                    final int commission_myteam = response_data.getIntValue("commission_myteam");
                    final double commission_available = response_data.getDoubleValue("commission_available");
                    final double commission_comming = response_data.getDoubleValue("commission_comming");

                    // Views may only be changed on the UI thread, hence the post to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Formats with two decimals in the default locale, for example 3.5
                            // becomes "3.50".
                            mTvprofit.setText(String.format("%.2f",commission_comming));
                            mTvpeopleNum.setText(String.valueOf(commission_myteam));
                            mTvdeposit.setText(String.format("%.2f",commission_available));
                        }
                    });

                }
            }, "http://mall.example/legacy-api/", jsonObject.toString());
        }else{
            ToastUtils.showToast("请检查网络连接");
        }

    }
    /**
     * Sends the JSON string as a POST body asynchronously on the shared client. The callback runs
     * on an OkHttp worker thread, so callers must switch threads before updating views.
     */
    public void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
    /**
     * 获取数据
     */
    private void getData() {
        // Loads the unread message count for the red dot on the message entry.
        param.clear();
        //获取消息数量
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "recordMsg.do", MsgOrderNumData.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                MsgOrderNumData orderNumData = (MsgOrderNumData) object;
                if (orderNumData.isBizSucc()) {
                    // A count of 0 hides the dot, 7 shows "7" and 120 shows "..." because anything
                    // above 99 is collapsed.
                    if (orderNumData.getUnReadCount() > 0) {
                        mHongdian.setVisibility(View.VISIBLE);
                        if (orderNumData.getUnReadCount() > 99) {
                            mHongdian.setText("...");
                        } else {
                            mHongdian.setText("" + orderNumData.getUnReadCount());
                        }
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }

                } else {
                    // When the business flag is false, the server's error message is shown
                    // instead.
                    ToastUtils.showToast(orderNumData.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取用户头像
     */
    private void UserHead() {
        // Loads the avatar URL and hands it to ImageLoaderUtil with the default portrait drawable
        // as the fallback image.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).
                protocolHelp(param, "userImgUrl.do", ProtocolManager.HttpMethod.POST, GetHeadImgData.class,
                        new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                GetHeadImgData getHeadImgData = (GetHeadImgData) object;
                                GetHeadImgData.GetHeadDetailData data = getHeadImgData.obj;
                                ImageLoaderUtil.displayImage(data.imgUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
                            }
                        });
    }

    /**
     * 用户财务信息
     */
    private void accountCenter() {
        // Loads the account data, shows userName in the name view and stores it under the
        // SharedPreferences key "nickName".
        param.clear();
        ProtocolHelp.getInstance(getActivity()).
                protocolHelp(param, "accountCenter.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new
                        ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                UserAccountData mUserAccountData = (UserAccountData) object;
                                mTvUser.setText(mUserAccountData.userName);
                                SPUtils.saveString(getActivity(), "nickName", mUserAccountData.userName);
                            }
                        });
    }


    /**
     * 设置监听事件
     */
    @Override
    protected void setClickEvent() {
        // Registers this fragment for the views held in fields, so it needs initViews to have
        // assigned them first. Each click then arrives in onClick.
        mIvHead.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        mTvCell.setOnClickListener(this);
        mLlAllOrder.setOnClickListener(this);
        mLlWillPay.setOnClickListener(this);
        mLlWillSend.setOnClickListener(this);
        mLlWillReceive.setOnClickListener(this);
        mLlWillEvaluate.setOnClickListener(this);
        mLlApplyfree.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mTvrule.setOnClickListener(this);

        mLl_PromotionIncome.setOnClickListener(this);
        mLl_Contacts.setOnClickListener(this);
        mLlAvailableIncome.setOnClickListener(this);
        mLlMyFavorite.setOnClickListener(this);
        mLlMyRecommend.setOnClickListener(this);
        mLlMerchantTel.setOnClickListener(this);
        mLlRuzhuProcess.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Available income, user info, sign, login, promotion income,
        // contacts, customer service and the ruzhu process open directly. The remaining order,
        // balance, message, setting, recommend, address and favorite entries go through
        // isLoginAndStartActivity.
        switch (v.getId()) {
            case R.id.ll_available_income://可用收益
                startActivity(new Intent(getActivity(), AvailableIncomeActivity.class));
                break;
            case R.id.ll_wait_balance://待入账余额
                isLoginAndStartActivity(WaitBalanceActivity.class);
                break;
            case R.id.rl_msg:
                isLoginAndStartActivity(MessageActivity.class);
                break;
            case R.id.iv_head:
            case R.id.tv_cell:
            case R.id.tv_user_name:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.ll_setting:
                isLoginAndStartActivity(SettingActivity.class);
                break;
            case R.id.tv_sign:
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_account_balance:
                isLoginAndStartActivity(AccountBalanceActivity.class);
                break;
            case R.id.ll_have_balance:
                isLoginAndStartActivity(HaveBalanceActivity.class);
                break;
            case R.id.ll_all_order:
                isLoginAndStartActivity(OrderActivity.class);
                break;
            // The numbers 2 to 5 travel as the "index" extra so OrderActivity knows which tab to
            // open. The all-orders entry passes 0, which adds no extra.
            case R.id.ll_willpay:
                //待支付订单
                isLoginAndStartActivity(OrderActivity.class, 2);
                break;
            case R.id.ll_willsend:
                isLoginAndStartActivity(OrderActivity.class, 3);
                break;
            case R.id.ll_willreceive:
                isLoginAndStartActivity(OrderActivity.class, 4);
                break;
            case R.id.ll_willevaluate:
                isLoginAndStartActivity(OrderActivity.class, 5);
                break;
            case R.id.ll_applyfree:
                isLoginAndStartActivity(SingingOrderActivity.class);
                break;
            case R.id.tv_rule:
                yongjinrule();
                break;
            case R.id.ll_promotion_income:
                startActivity(new Intent(getActivity(), PromotionIncomeActivity.class));
                break;
            case R.id.ll_contacts:
                startActivity(new Intent(getActivity(), ContactsActivity.class));
                break;
            case R.id.ll_me_recommend:
                isLoginAndStartActivity(MyRecommendActivity.class);
                break;
            case R.id.tv_consignee_address:
                isLoginAndStartActivity(AddressEditActivity.class);
                break;
            case R.id.tv_mine_favorite:
                isLoginAndStartActivity(FavoriteListActivity.class);
                break;
            // When logged in, this opens NeedMoneyActivity with the two config links, which may
            // still be empty strings if getConfigInfo has not finished. Otherwise it opens
            // LoginActivity.
            case R.id.tv_i_need_money:
                Intent intent = new Intent();
                if (islogin) {
                    intent.setClass(getActivity(), NeedMoneyActivity.class);
                    intent.putExtra("PROMOTION", PROMOTION);
                    intent.putExtra("SHARE_2_YOU", SHARE_2_YOU);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_mine_merchant_tel:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                break;
            case R.id.ll_mine_ruzhu:
                startActivity(new Intent(getActivity(), RuzhuProcessActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * 判断是否登陆并进行跳转
     *
     * @param clazz 需要跳转的Activity
     */
    public void isLoginAndStartActivity(Class clazz) {
        // Delegates with 0, which the int overload treats as "no extra".
        isLoginAndStartActivity(clazz, 0);
    }

    /**
     * 判断是否登陆并进行跳转
     *
     * @param clazz 需要跳转的Activity
     * @param extra 附加信息
     */
    public void isLoginAndStartActivity(Class clazz, int extra) {
        // Opens clazz when islogin is true, otherwise LoginActivity. The "index" extra is set
        // before the target is chosen, so the login screen receives it too; for example, a
        // not-logged-in tap on the pay tab starts LoginActivity with index 2.
        Intent intent = new Intent();
        if (extra != 0) {
            intent.putExtra("index", extra);
        }
        if (islogin) {
            intent.setClass(getActivity(), clazz);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 判断是否登陆并进行跳转
     *
     * @param clazz 需要跳转的Activity
     * @param extra 附加信息
     */
    public void isLoginAndStartActivity(Class clazz, String extra) {
        // Same routing as the int overload but with a "flag" extra, which is added only when the
        // string is neither null nor empty.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("flag", extra);
        }
        if (islogin) {
            intent.setClass(getActivity(), clazz);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the page whenever the fragment becomes visible to the user, for example when
        // paged into view.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the login screen switches the layout and
        // starts the requests again. Together with the visibility hint, one appearance can trigger
        // two loads.
        initData();
    }

    /**
     * 获取订单数
     */
    private void getOrderNum() {
        // Reads the per-status order counts from recordMsg.do, the same endpoint getData uses for
        // the message count.
        param.clear();

        ProtocolHelp.getInstance(getActivity()).
                protocolHelp(param, "recordMsg.do", MsgOrderNumData.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MsgOrderNumData orderNumData = (MsgOrderNumData) object;
                        if (orderNumData.isBizSucc()) {
                            // Each badge shows its count only when it is above 0, for example
                            // unPay 3 shows "3" and unPay 0 hides the badge. Unlike the message
                            // dot, there is no cap at 99.
                            if (orderNumData.getUnPay() > 0) {
                                mTvWaitPayNum.setText("" + orderNumData.getUnPay());
                                mTvWaitPayNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWaitPayNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnDelivery() > 0) {
                                mTvWillSendNum.setText("" + orderNumData.getUnDelivery());
                                mTvWillSendNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillSendNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnReceived() > 0) {
                                mTvWillReceiveNum.setText("" + orderNumData.getUnReceived());
                                mTvWillReceiveNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillReceiveNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnEvaluate() > 0) {
                                mTvWillEvaluateNum.setText("" + orderNumData.getUnEvaluate());
                                mTvWillEvaluateNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillEvaluateNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getFree() > 0) {
                                mTvApplyFreeNum.setText("" + orderNumData.getFree());
                                mTvApplyFreeNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvApplyFreeNum.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(orderNumData.getErrMsg());
                        }
                    }
                });
    }

    /**
     * 获取官网地址
     */
    private void getConfigInfo() {
        // Requests four config values by key and reads the reply by position. The order is taken
        // as CONTACT_PLATFORM, SHARE_2_YOU, PROMOTION, CELL, mapped to CONTACT_US_URL,
        // SHARE_2_YOU, PROMOTION and HELP.
        Map<String, String> map = new HashMap<>();
        //CONTACT_PLATFORM 联系咱们 平台介绍的网址地址
        //PROMOTION 收入推广 我需要升级推广教程的网址地址
        //CELL 电话
        map.put("configKeys", "CONTACT_PLATFORM,SHARE_2_YOU,PROMOTION,CELL");
        ProtocolHelp.getInstance(getActivity()).
                protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToastShort(message);
                    }

                    @Override
                    public void success(Object object) {
                        AppVersionData data = (AppVersionData) object;
                        if (data != null) {
                            // Needs at least four entries; with three or fewer, all four fields
                            // keep their earlier values.
                            if (data.data != null && data.data.size() > 3) {
                                CONTACT_US_URL = data.data.get(0).configValue;
                                SHARE_2_YOU = data.data.get(1).configValue;
                                PROMOTION = data.data.get(2).configValue;
                                HELP = data.data.get(3).configValue;
                            }
                        }
                    }
                });
    }
}
