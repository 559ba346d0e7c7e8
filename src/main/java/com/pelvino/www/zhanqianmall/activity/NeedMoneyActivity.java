/*
 * Opens a web page and offers a text share, both driven by two strings from the launching Intent.
 * initViews reads the extras and finds the views, and initData sets up the WebView and loads the
 * promotion page. The share button builds a Umeng share of the other string and shows a toast for
 * each outcome.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 我要赚钱: shows the promotion page (PROMOTION) and shares the SHARE_2_YOU link.
 */
public class NeedMoneyActivity extends BaseActivity {
    private TitleBar mTitle;
    private WebView webview;
    private TextView mTvShare;
    private String PROMOTION;
    private String SHARE_2_YOU;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_need_money;
    }

    @Override
    protected void initViews() {
        // Both extras are read here because initData and the share click use them later; either
        // can be null if the caller did not set it.
        PROMOTION = getIntent().getStringExtra("PROMOTION");
        SHARE_2_YOU = getIntent().getStringExtra("SHARE_2_YOU");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("我要赚钱");
        mTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        mTvShare = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void initData() {
        // JavaScript is off by default in a WebView, so it is turned on here for the promotion
        // page.
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of in an external
        // browser.
        webview.setWebViewClient(new WebViewClient());
        // A null or empty address leaves the WebView blank.
        if (!TextUtils.isEmpty(PROMOTION)) {
            webview.loadUrl(PROMOTION);
        }
    }

    @Override
    protected void setClickEvent() {
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a text-only share; open() shows the platform picker and the listener
                // reports the result.
                new ShareAction(NeedMoneyActivity.this).withText(SHARE_2_YOU).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(NeedMoneyActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(NeedMoneyActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(NeedMoneyActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();
                    }
                }).open();
            }
        });
    }
}
