/*
 * Shows the help centre or the customer-service centre in a WebView, chosen by the isHelp boolean
 * extra. In service mode, initData splits the URL extra into a base URL and three query values,
 * and setCookie stores those values as cookies for that URL before it is loaded. WebView callbacks
 * show the title bar only on pages whose URL contains "index2.html"; the callback that runs off
 * the main thread does this through mHandler. Help mode shows a bottom bar whose two buttons open
 * a dial dialog or a chat app. Session cookies are cleared when the page is destroyed.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 帮助中心以及客服中心
 */
public class KefuActivity extends BaseActivity implements View.OnClickListener {
  public static final String TAG = "KefuActivity";
  public static final String TAG_HELP = "isHelp";
  private WebView mWebView; // 客服中心
  private String kefuUrl = "";
  private String shopName = "";
  /**
   * shopName, cell and qq stay empty in help mode, because only service mode parses them out of
   * the URL.
   */
  private String cell = "";
  private String qq = "";
  private TitleBar mTitleBar;
  private boolean isHelp;


  @Override
  protected int setLayoutView() {
    return R.layout.activity_ke_fu;
  }

  protected void initViews() {
    isHelp = getIntent().getBooleanExtra(TAG_HELP, false);
    mTitleBar = (TitleBar) findViewById(R.id.title_ke_fu);
    mTitleBar.setCenterTitle(isHelp ? "帮助中心" : "客服中心");
    mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
    mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
    mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
    mWebView = (WebView) findViewById(R.id.wv_ke_fu);

    // The bottom bar's listeners are set only in help mode, which matches the bar being shown only
    // in that mode.
    if (isHelp) {
      findViewById(R.id.ll_tel).setOnClickListener(this);
      findViewById(R.id.ll_qq).setOnClickListener(this);
    }
    findViewById(R.id.ll_bottom_bar).setVisibility(isHelp ? View.VISIBLE : View.GONE);
  }

  protected void initData() {
    kefuUrl = getIntent().getStringExtra(TAG);

    if (!TextUtils.isEmpty(kefuUrl)) {
      if(!isHelp){
      // Service mode expects a "?" and at least three "&"-separated parameters, for example
      // "base?shopName=A&cell=B&qq=C", which gives kefuUrl "base", shopName "A", cell "B" and qq
      // "C". Each value is the text after the first "=", so only the order of the parameters
      // matters, not their names.
      String[] data = kefuUrl.split("[?]")[1].split("[&]");
      kefuUrl = kefuUrl.split("[?]")[0];
      shopName = data[0].substring(data[0].indexOf("=") + 1, data[0].length());
      cell = data[1].substring(data[1].indexOf("=") + 1, data[1].length());
      qq = data[2].substring(data[2].indexOf("=") + 1, data[2].length());
      }
    }
    mWebView.getSettings().setJavaScriptEnabled(true);
    // Cookies are written before loadUrl so that the first request to the page already carries
    // them.
    setCookie(kefuUrl);
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    mWebView.getSettings().setDefaultTextEncodingName("utf-8");
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("index2.html")) {
          mTitleBar.setVisibility(View.VISIBLE);
        } else {
          mTitleBar.setVisibility(View.GONE);
        }
        // The WebView loads the link itself and returns true, so navigation stays inside this page
        // instead of going to an external browser.
        view.loadUrl(url);
        return true;
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // 请求在非主线程，通过 Handler 显示标题栏
        if (request.getUrl().toString().contains("index2.html") && mTitleBar.getVisibility() == View.GONE) {
          Message message = new Message();
          message.what = 1;
          mHandler.sendMessage(message);
        }
        return super.shouldInterceptRequest(view, request);
      }
    });

    mWebView.loadUrl(kefuUrl);
  }

  /**
   * Created while the activity is being constructed on the main thread, so it handles messages on
   * the main looper, where view changes are allowed.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        mTitleBar.setVisibility(View.VISIBLE);
      }
    }
  };

  protected void setClickEvent() {
    mTitleBar.setLeftTxtListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first steps through the WebView's history and only closes the activity when there is no
    // earlier page.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      mWebView.goBack(); // goBack()表示返回WebView的上一页面
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    // 清除会话 Cookie
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeSessionCookie();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.getInstance().sync();
    } else {
      CookieManager.getInstance().flush();
    }
    super.onDestroy();
  }

  private void setCookie(String mUrl) {
    if(isHelp)
      return;
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    try {
      // Only shopName is URL-encoded, since it may contain non-ASCII text; cell and qq are written
      // as they are.
      cookieManager.setCookie(mUrl, "shopName=" + URLEncoder.encode(shopName, "utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    cookieManager.setCookie(mUrl, "cell=" + cell);
    cookieManager.setCookie(mUrl, "shopQQ=" + qq);
    // Older API levels persist cookies through CookieSyncManager.sync(), and LOLLIPOP and later
    // use CookieManager.flush().
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.getInstance().sync();
    } else {
      CookieManager.getInstance().flush();
    }
    Log.e(TAG, "setCookie: " + cookieManager.getCookie(mUrl));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_tel:
        showTelDialog();
        break;
      case R.id.ll_qq:
        // If the chat app's package is not installed, the fixed number is copied to the clipboard
        // instead, and break skips the chat intent.
        if(!Utils.isInstalledApp(this,"com.tencent.mobileqq")){
          ToastUtils.showToast("QQ号123456789 复制成功");
          ClipboardManager cm = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText(null, "123456789");
          cm.setPrimaryClip(clip);
          break;
        }
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        break;
      default:
        break;
    }
  }

  private void showTelDialog() {
    final AlertDialog mDialog = new AlertDialog.Builder(this).create();
    mDialog.show();
    mDialog.setCancelable(true);
    // The content view is set after show() so that it replaces the layout the AlertDialog installs
    // when it is shown.
    mDialog.getWindow().setContentView(R.layout.dialog_tel_view);
    mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDialog.dismiss();
        // Cancel closes the dialog and also finishes the whole activity.
        finish();
      }
    });
    mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the dialer with the number filled in, without placing the call; the dialog stays
        // open behind it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });
  }
}
