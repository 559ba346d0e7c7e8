/*
 * Hosts the app's main screen: a bottom bar of four tabs switches four lazily created fragments
 * inside one container, and two of the tabs are open only to a logged-in user. On first launch it
 * shows a six-step guide overlay and asks for storage, phone-state and coarse-location
 * permissions. On each resume it asks the server for a pending lottery red packet and for share
 * configuration, and it checks once for a newer version. Other screens switch the current tab
 * through EventBus events. A newer version can be downloaded and installed only after its APK
 * passes a package-name and signature check.
 */
package com.pelvino.www.zhanqianmall;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.FileCallBack;
import com.google.gson.Gson;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.NeedMoneyActivity;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.base.NoDoubleClickListener;
import com.pelvino.www.zhanqianmall.bean.AppVersionData;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.RecDialogGoodsBean;
import com.pelvino.www.zhanqianmall.bean.UpdateBean;
import com.pelvino.www.zhanqianmall.fragment.HomeFragment;
import com.pelvino.www.zhanqianmall.fragment.MineFragment;
import com.pelvino.www.zhanqianmall.fragment.OrderFragment;
import com.pelvino.www.zhanqianmall.fragment.ShopFragment;
import com.pelvino.www.zhanqianmall.request.OkhttpHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.service.PushService;
import com.pelvino.www.zhanqianmall.utils.SettingUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.tandong.sa.eventbus.EventBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_PERMISSION = 0;
    private ImageView mIvImg2;
    private ImageView mIvImg1;
    private ImageView mIvImg;
    private ImageView mMian;
    private TextView mHome;
    private LinearLayout mTabHome;
    private LinearLayout mTabMine;
    private LinearLayout mTabShop;
    private LinearLayout mTabOrder;
    private FragmentManager manager;
    private FragmentTransaction tr;
    private ImageView mTabHomeImg;
    private ImageView mTabMineImg;
    private ImageView mTabShopImg;
    private ImageView mOrderImage;
    /**
     * Starts at -1 so that the first selectItem(0) call in initViews does not match the current
     * item and really builds the home tab.
     */
    private int mCurrentItem = -1;
    private HomeFragment homeFragment;
    private ShopFragment shopFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    /**
     * Time of the last back press that showed the exit hint, read by onKeyDown to tell a second
     * press within 2000 ms from a first one.
     */
    private long mExitTime;

    private UpdateBean updateBean;
    private int loginflag;
    private String errCode;
    /**
     * Toggled on each non-Wi-Fi tap of the update dialog's confirm button, so the first tap only
     * warns and the second tap starts the download.
     */
    private boolean confirmDownload;
    private String timeString;
    TextView tvCount;
    private Bundle whatSeeBundle;
    private Class userPushService = PushService.class;
    private String userId;

    private RecDialogGoodsBean mShareBean;
    /**
     * One request map reused by getConfigInfo, checkPackage and the draw request; each caller
     * clears it before filling it, so entries from an earlier request do not carry over.
     */
    private Map<String, String> param = new HashMap<String, String>();
    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;
    private SharedPreferences sp;
    /**
     * Filled by getConfigInfo from the server's configuration list and passed with PROMOTION to
     * NeedMoneyActivity by the share button of the lottery result dialog; it stays null until a
     * response has at least two entries.
     */
    private String SHARE_2_YOU;
    private String PROMOTION;

    /**
     * 每次弹窗时只点击一张图片切换之下一张
     */
    int count = 0;

    @Override
    protected int setLayoutView() {
        //设置沉浸式布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Added here, before the layout is inflated, so the home tab starts under a
            // translucent status bar; onClick later adds or clears the same flag per tab.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        //第一次进入加载引导图
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Reads a first-launch flag from the private "config" preferences; a missing key counts as
        // true, so the guide overlay appears on a fresh install.
        boolean isFirst = sp.getBoolean("mengceng", true);
        if (isFirst) {
            mengceng();
            // Written only after the overlay is shown, and with commit so the flag is on disk at
            // once; later launches read false and skip the guide.
            sp.edit().putBoolean("mengceng", false).commit();
        }
        //动态权限相关*************************************************************
        boolean isWriteExternalStorage = false;
        boolean isHaveReadPhonePermission = false;
        boolean isLocationPermission = false;


        PackageManager pkgManager = getPackageManager();

        // Storage and phone-state checks go through PackageManager with this package's name, while
        // location uses ContextCompat; either form compares against PERMISSION_GRANTED.
        isWriteExternalStorage = (pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED);

        isHaveReadPhonePermission = (pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED);

        isLocationPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The storage check only counts on API 23 and above, while a missing phone-state or
        // location permission triggers the request on any version; for example, on API 21 with all
        // three granted the else branch runs.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isWriteExternalStorage) || (!isHaveReadPhonePermission) || (!isLocationPermission)) {
            requestPermission();
        } else {
            //已经获取了数据写的权限, 在第一次启动的时候,设置deviceId
            String deviceId = SettingUtils.getDeviceId(this);
            // A device id is computed and stored only when none is cached yet, so it is worked out
            // once and reused on later launches.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Utils.getDeviceId(this);
                SettingUtils.setDeviceId(this, deviceId);
            }
        }
//动态权限相关*************************************************************

        //配置EventBus
        EventBus.getDefault().register(this);
        //底部4个tab项的初始化
        mTabShop = (LinearLayout) findViewById(R.id.tab_shop);
        // The tab views must be found before selectItem(0), which sets their selection state and
        // icons and would otherwise hit null fields.
        mTabShopImg = (ImageView) findViewById(R.id.tab_shop_image);
        mTabHome = (LinearLayout) findViewById(R.id.tab_home);
        mTabHomeImg = (ImageView) findViewById(R.id.tab_home_image);
        mTabOrder = (LinearLayout) findViewById(R.id.tab_order);
        mOrderImage = (ImageView) findViewById(R.id.tab_order_image);
        mTabMine = (LinearLayout) findViewById(R.id.tab_mine);
        mTabMineImg = (ImageView) findViewById(R.id.tab_mine_image);
        mHome = (TextView) findViewById(R.id.tv_home);
        mMian = (ImageView) findViewById(R.id.iv_mian);
        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);

        //初始化相关数据,默认为第一个tab
        selectItem(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen asks again for a red packet and shows
        // the lottery dialog if one exists; false keeps it silent when there is none.
        checkPackage(false);
        getConfigInfo();
    }



    @Override
    protected void initData() {
        //初始化版本更新的数据
        checkUpdate();
    }

    /**
     * 蒙层引导
     */
    private void mengceng() {
        // The dialog is shown before its window gets the content view, because the window content
        // can be set only after show.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Dialog_MengcengTransparent_Theme).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_mengceng);
        LinearLayout mLlmengceng = (LinearLayout) window.findViewById(R.id.ll_mengceng);
        //六个引导页
        ImageView mIvyindao1 = (ImageView) window.findViewById(R.id.iv_yindao1);
        ImageView mIvyindao2 = (ImageView) window.findViewById(R.id.iv_yindao2);
        ImageView mIvyindao3 = (ImageView) window.findViewById(R.id.iv_yindao3);
        ImageView mIvyindao4 = (ImageView) window.findViewById(R.id.iv_yindao4);
        ImageView mIvyindao5 = (ImageView) window.findViewById(R.id.iv_yindao5);
        ImageView mIvyindao6 = (ImageView) window.findViewById(R.id.iv_yindao6);
        mIvyindao1.setVisibility(View.VISIBLE);
        // Each tap on the overlay advances the shared count field and hides the current guide
        // image while showing the next one, for example count 3 swaps image 3 for image 4.
        mLlmengceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                if (count == 1) {
                    mIvyindao1.setVisibility(View.GONE);
                    mIvyindao2.setVisibility(View.VISIBLE);
                }
                if (count == 2) {
                    mIvyindao2.setVisibility(View.GONE);
                    mIvyindao3.setVisibility(View.VISIBLE);
                }
                if (count == 3) {
                    mIvyindao3.setVisibility(View.GONE);
                    mIvyindao4.setVisibility(View.VISIBLE);
                }
                if (count == 4) {
                    mIvyindao4.setVisibility(View.GONE);
                    mIvyindao5.setVisibility(View.VISIBLE);
                }
                if (count == 5) {
                    mIvyindao5.setVisibility(View.GONE);
                    mIvyindao6.setVisibility(View.VISIBLE);
                }
                // The sixth tap makes count 6, which hides the last image and dismisses the
                // overlay; further taps cannot reach it.
                if (count > 5) {
                    mIvyindao6.setVisibility(View.GONE);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 打开抽奖结果弹窗
     *
     */
    private void showChoujiang(String points) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.RedPacketDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Records timeString through the application instance once the result dialog is on screen.
        MyApplication.getInstance().saveOpenApp(timeString);

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_choujiang);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_close);
        tvCount = (TextView) window.findViewById(R.id.tv_count);
        TextView tvShare = (TextView) window.findViewById(R.id.tv_share);

        // With an empty points value the count text keeps what the layout gives it; otherwise it
        // reads, for example, 抽中20积分 for "20".
        if (!TextUtils.isEmpty(points)) {
            tvCount.setText("抽中" + points + "积分");
        }

        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                alertDialog.dismiss();
            }
        });

        tvShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, NeedMoneyActivity.class);
                // Passes the two configuration values fetched by getConfigInfo; if that request
                // has not yet succeeded, both extras are null.
                intent.putExtra("PROMOTION", PROMOTION);
                intent.putExtra("SHARE_2_YOU", SHARE_2_YOU);
                startActivity(intent);
                alertDialog.dismiss();

            }
        });


    }

    /**
     * 获取分享相关的配置（SHARE_2_YOU、PROMOTION）
     */
    private void getConfigInfo() {
        param.clear();
        // Asks for both keys in one comma-separated parameter, and success reads the answer by
        // position rather than by key.
        param.put("configKeys", "SHARE_2_YOU,PROMOTION");
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToastShort(message);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                if (data != null) {
                    // At least two entries are required: the first becomes SHARE_2_YOU and the
                    // second PROMOTION; with zero or one entry both fields keep their earlier
                    // values.
                    if (data.data != null && data.data.size() > 1) {
                        SHARE_2_YOU = data.data.get(0).configValue;
                        PROMOTION = data.data.get(1).configValue;

                    }
                }

            }
        });
    }

    /**
     * 查询抽奖红包，有则弹出抽奖弹窗；asked（首页的抽奖按钮）时没有则提示服务器的说明
     */
    public void checkPackage(final boolean asked) {
        param.clear();
        // The request map is sent empty here; the server decides from the session whether a red
        // packet is waiting.
        ProtocolHelp.getInstance(this).protocolHelp(param, "checkPackage.do", ProtocolManager.HttpMethod.POST, RecDialogGoodsBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mShareBean = (RecDialogGoodsBean) object;
                // A successful answer opens the red-packet dialog; a failed one shows the server's
                // content as a toast only when the call came from the home page button with asked
                // true.
                if (mShareBean.success) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.Dialog_HongbaoTransparent_Theme).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.dialog_firstchoujiang);
                    LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_choujiang);
                    ImageView mIvClose = (ImageView) window.findViewById(R.id.iv_close);
                    TextView mTvContent = (TextView) window.findViewById(R.id.tv_content);//抽奖内容
                    TextView mTvBottomContent = (TextView) window.findViewById(R.id.tv_bottom_content);//底部说明
                    ImageView mIvImg = (ImageView) window.findViewById(R.id.iv_img);
                    mTvContent.setText(mShareBean.content);
                    // Removes CRLF pairs from the bottom text, so "a\r\nb" is shown as "ab".
                    mTvBottomContent.setText(mShareBean.bottomContent.replace("\r\n", ""));
                    //关闭
                    mIvClose.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    //立即抽奖
                    mIvImg.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            alertDialog.dismiss();
                            param.clear();
                            param.put("dayPoint", mShareBean.errCode);
                            ProtocolHelp.getInstance(MainActivity.this).protocolHelp(param, "getPackagePoint.do", ProtocolManager.HttpMethod.POST, RecDialogGoodsBean.class, new ProtocolHelp.HttpCallBack() {
                                @Override
                                public void fail(String message) {
                                    Utils.showToast(message);
                                }

                                @Override
                                public void success(Object object) {
                                    alertDialog.dismiss();
                                    showChoujiang(mShareBean.errCode);
                                }
                            });

                        }
                    });
                } else if (asked) {
                    Utils.showToast(mShareBean.content);
                }
            }
        });

    }

    /**
     * 获取动态权限
     */
    private void requestPermission() {
        // All three permissions are requested together whatever is already granted; the answer
        // comes back to onRequestPermissionsResult under code 0.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION);
    }

    @Override
    protected void setClickEvent() {
        mTabShop.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabOrder.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
    }

    private void selectItem(int position) {
        // Tapping the tab that is already current does nothing, so the fragment is not hidden and
        // shown again.
        if (mCurrentItem != position) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            // One transaction hides every existing fragment and then adds or shows the chosen one,
            // so exactly one tab fragment is visible after the commit.
            tr = manager.beginTransaction();
            mCurrentItem = position;
            hideFragment(tr);
            getFragment(position);
            // commitAllowingStateLoss lets the switch go through even when an EventBus event
            // arrives after the activity has saved its state.
            tr.commitAllowingStateLoss();
            //切换被点击的按钮的样式
            mTabHome.setSelected(position == 0);
            mTabHomeImg.setImageResource(position == 0 ? R.drawable.icon_shouyein : R.drawable.icon_shouyeout);
            // The home tab, when selected, hides its small icon and label and shows the mMian
            // image in their place; other tabs bring back the icon and label.
            if (position == 0) {
                mMian.setVisibility(View.VISIBLE);
                mTabHomeImg.setVisibility(View.GONE);
                mHome.setVisibility(View.GONE);
            } else {
                mMian.setVisibility(View.GONE);
                mTabHomeImg.setVisibility(View.VISIBLE);
                mHome.setVisibility(View.VISIBLE);
            }
            mTabShop.setSelected(position == 1);
            mTabShopImg.setImageResource(position == 1 ? R.drawable.icon_miandangouin : R.drawable.icon_miandangouout);
            mTabOrder.setSelected(position == 2);
            mOrderImage.setImageResource(position == 2 ? R.drawable.icon_gouwuchedi : R.drawable.icon_gouwucheout);
            mTabMine.setSelected(position == 3);
            mTabMineImg.setImageResource(position == 3 ? R.drawable.icon_renin : R.drawable.icon_renout);
        }
    }

    /**
     * Creates each fragment on its first selection and adds it to the container; later selections
     * only show it again, so each fragment keeps its state across tab switches. Positions outside
     * 0 to 3 add or show nothing.
     */
    private void getFragment(int position) {
        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    tr.add(R.id.contentlayout, homeFragment);
                } else {
                    tr.show(homeFragment);
                }
                break;
            case 1:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    tr.add(R.id.contentlayout, shopFragment);
                } else {
                    tr.show(shopFragment);
                }
                break;
            case 2:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    tr.add(R.id.contentlayout, orderFragment);
                } else {
                    tr.show(orderFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    tr.add(R.id.contentlayout, mineFragment);
                } else {
                    tr.show(mineFragment);
                }
                break;
        }
    }

    /**
     * Besides hiding each created fragment, this clears the selected state of all four tabs, which
     * selectItem then sets again for the chosen one.
     */
    private void hideFragment(FragmentTransaction tr) {
        if (homeFragment != null) {
            tr.hide(homeFragment);
        }
        mTabHome.setSelected(false);
        if (shopFragment != null) {
            tr.hide(shopFragment);
        }
        mTabShop.setSelected(false);
        if (orderFragment != null) {
            tr.hide(orderFragment);
        }
        mTabOrder.setSelected(false);
        if (mineFragment != null) {
            tr.hide(mineFragment);
        }
        mTabMine.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last hint shows the hint and is consumed. For
        // example, presses at 10000 ms and then 11500 ms differ by 1500 ms, so the second one
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //选择首页
            case R.id.tab_home:
                //设置沉浸式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                selectItem(0);
                break;
            case R.id.tab_shop:
                //去掉沉浸式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                selectItem(1);
                mTabShop.setSelected(true);
                break;
            //选择订单
            case R.id.tab_order:
                // The order and mine tabs switch only for a logged-in user; otherwise the login
                // screen opens and the current tab stays as it was.
                if (MyApplication.getInstance().isLogin()) {
                    //去掉沉浸式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    selectItem(2);
                    mTabOrder.setSelected(true);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            //选择个人中心
            case R.id.tab_mine:
                if (MyApplication.getInstance().isLogin()) {
                    //去掉沉浸式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    selectItem(3);
                    mTabMine.setSelected(true);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }


    /**
     * EventBus相关********************************************************************************
     *
     * @param object
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = ((EventBusPostData) object);
            if (postData != null) {
                // Each event carries a source and a target; a matching pair switches tabs, and the
                // pairs that target the order tab also store a Bundle whose index is 1 or 5.
                if (postData.come.equals("WithdrawDepositSuccessActivity") && postData.whatGo.equals("OrderFragment")) {
                    whatSeeBundle = new Bundle();
                    whatSeeBundle.putInt("index", 1);
                    selectItem(2);
                }

                //商超的我的接受fragment的切换eventBus
                if (postData.come.equals("WithdrawDepositSuccessActivity") && postData.whatGo.equals("ShopFragment")) {
                    selectItem(1);
                }

                //商超的我的接受fragment的切换eventBus
                if (postData.come.equals("WithdrawDepositSuccessActivity") && postData.whatGo.equals("MineFragment")) {
                    selectItem(3);
                }

                //商超的我的接受fragment的切换eventBus
                if (postData.come.equals("ShopDetailActivity") && postData.whatGo.equals("OrderFragment")) {
                    selectItem(2);
                }

                //我的的接受fragment的切换eventBus
                if (postData.come.equals("UserCenterActivity") && postData.whatGo.equals("OrderFragment")) {
                    whatSeeBundle = new Bundle();
                    whatSeeBundle.putInt("index", 5);
                    selectItem(2);
                }


                //商超的我的接受fragment的切换eventBus
                if (postData.come.equals("SubmitOrderActivity") && postData.whatGo.equals("MineFragment")) {
                    selectItem(3);
                }
                //全部的接受fragment的切换eventBus
                if (postData.come.equals("ProtocolHelp") && postData.whatGo.equals("ShopFragment")) {
                    selectItem(1);
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // When all three results arrive and the first two are granted, or when at least the
            // storage result is granted, the device id is stored; for example, [granted, denied,
            // denied] still stores it, while a denied first result shows the settings toast.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                SettingUtils.setDeviceId(this, Utils.getDeviceId(this));

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SettingUtils.setDeviceId(this, Utils.getDeviceId(this));
            } else {
                Toast.makeText(this, "为了保证免多多正常运行,请到设置中给予权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Result codes other than 0 are passed on to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //版本更新*******************************************************
    private void checkUpdate() {
        // The request is a JSON object with empty user_id and token, a fixed api value and an
        // empty params object, sent as the body of a POST.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", "");
        jsonObject.put("token", "");
        jsonObject.put("api", "8960606127200932488");
        final JSONObject params = new JSONObject();
        jsonObject.put("params", params);

        OkhttpHelp.post(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so both the toast here and the version
                // comparison below are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast("链接超时，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_body = response.body().string();
                System.out.println("更新数据"+response_body);
                // The response's data field is parsed again with Gson into UpdateBean, which holds
                // the version number, the change text and the download URL.
                String data = JSONObject.parseObject(response_body).getString("data");
                updateBean = new Gson().fromJson(data, UpdateBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int versionLocal = Utils.getVersionCode();
                        int versionServer = Integer.valueOf(updateBean.versionid);

                        // The dialog appears only when the server version is higher; for example,
                        // local 12 and server 13 open it, while equal values do nothing.
                        if (versionLocal < versionServer) {
                            showUpdateDialog(updateBean.content, updateBean.versionurl);
                        }
                    }
                });
            }
        }, "http://203.0.113.10:80/MDD-2-API/index.jsp", jsonObject.toString());
    }

    private void showUpdateDialog(final String versionInfo, final String downloadUrl) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        // The dialog cannot be cancelled, so the user must either download or leave, and the
        // cancel button closes the whole activity.
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_update_view);

        //取消并退出
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finish();
            }
        });

        final TextView mTvCell = (TextView) mDialog.getWindow().findViewById(R.id.tv_detail);
        mTvCell.setText(versionInfo);

        //确定下载
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络状态
                if (isWIFIConnected()) {
                    downloadFile(downloadUrl, versionInfo);
                    mDialog.dismiss();
                } else {
                    mTvCell.setText("当前网络不是WIFI，确认下载？");
                    if (confirmDownload) {
                        downloadFile(downloadUrl, versionInfo);
                        mDialog.dismiss();
                    }
                    confirmDownload = !confirmDownload;
                }
            }
        });
    }

    /**
     * 文件下载
     */
    public void downloadFile(String url, final String version) {
        // With no connected network of any kind the store page for this package opens instead of a
        // direct download.
        if (!isNETConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("下载中...");
        progressDialog.setMax(100);
        progressDialog.show();

        // The APK is saved at the root of external storage under a name built from the version
        // text, for example 免单购_2.1.apk.
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileName = "免单购_"+version+".apk";


        OkHttpUtils//
                .get()//
                .url(url)//
                .build()//
                .execute(new FileCallBack(fileDir, fileName)//
                {
                    @Override
                    public void inProgress(float progress)//
                    {
                        // Scales the progress value by 100 to fit the bar's maximum of 100, so a
                        // value of 0.375 shows as 37.
                        progressDialog.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed download falls back to the store page for this package.
                        progressDialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    }

                    @Override
                    public void onResponse(File response)//
                    {
                        progressDialog.dismiss();

                        // An APK whose package name or signatures differ from this app's is
                        // deleted and never offered for install; the store page opens instead.
                        if (!isSignedAsThisApp(response)) {
                            response.delete();
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(marketIntent);
                            return;
                        }

                        String apkPath = response.getAbsolutePath();
                        //通过Intent安装APK文件
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }


    /**
     * 校验下载的APK与当前应用包名及签名一致
     */
    private boolean isSignedAsThisApp(File apk) {
        // Any failure along the way, from a missing file to an unreadable archive or an unknown
        // installed package, returns false, so only a full match lets the install go ahead.
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares the signatures as sets, so their order does not matter; both apps must hold
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测WIFI是否连接
     *
     * @return
     */
    private boolean isWIFIConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            // Only the first connected network in the array decides the result: true if it is
            // Wi-Fi and false for mobile or any other type.
            for (NetworkInfo networkInfo : allNetworkInfo) {

                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Log.d("NET", "type = " + (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "none"));
                    // Since Wi-Fi and mobile are different types, the whole expression is true
                    // exactly when the network's type is Wi-Fi.
                    return (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
                }
            }
        }
        return false;
    }

    /**
     * 检测网络是否连接
     *
     * @return
     */
    private boolean isNETConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            // Any connected network counts, whatever its type; with no manager, a null array or
            // nothing connected the result is false.
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
