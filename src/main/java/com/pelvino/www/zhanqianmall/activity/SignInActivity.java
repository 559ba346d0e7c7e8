/*
 * Shows the check-in page in a WebView, with the logged-in user id passed as a userId cookie set
 * on the page address before loading. The title bar's right text opens the check-in record screen.
 * Links stay inside this WebView and caching is off. On destroy, session cookies are removed and
 * the cookie store is written out.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到
 */

public class SignInActivity extends BaseActivity {
    private TitleBar mTitle;
    private WebView webview;
    private Map<String, String> param = new HashMap<>();
    /**
     * The cookie is set for this same address, so requests to the page carry the userId.
     */
    private String url = "http://signin.example:8180/freestatic/sign.html";


    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("签到");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightTitle("签到记录");
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, SignInDetailActivity.class));
            }
        });
        webview = (WebView) findViewById(R.id.webview);

        // The cookie has to be set before loadUrl so that the first page request already carries
        // the user id.
        setCookie(url);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);

    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    protected void onDestroy() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // The userId cookie is set without an expiry, so it is a session cookie and is removed
        // here when the screen closes.
        cookieManager.removeSessionCookie();
        // Below Lollipop, cookies are persisted through CookieSyncManager.sync(); from Lollipop
        // on, CookieManager.flush() does the same job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.onDestroy();
    }

    /*传递userid*/
    private void setCookie(String mUrl) {
        // createInstance has to come before CookieSyncManager.getInstance() on older API levels.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mUrl, "userId=" + MyApplication.getInstance().getLoginUserId());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
}
