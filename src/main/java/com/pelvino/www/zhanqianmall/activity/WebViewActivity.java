/*
 * Shows web content in a WebView, with what to load chosen by the int "web" extra. 1 loads a fixed
 * help page titled 帮助中心; 2 loads the "contactUs" address, titled by the "title" extra or else
 * 客服中心; 11 renders the "url" extra as HTML text titled by "title". Any other value loads nothing.
 * Links tapped in the page are not followed in place but open a new instance of this activity with
 * web=2.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;

/**
 *   客服中心跟帮助中心  跳转的
 */

public class WebViewActivity extends BaseActivity {
    private int web;
    private TitleBar mTitle;
    private WebView webview;
    private String contactUs;
    private String title;
    private String url;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        // "web" defaults to 0, which matches no branch below, so nothing is loaded.
        web = getIntent().getIntExtra("web",0);
        contactUs = getIntent().getStringExtra("contactUs");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        mTitle = (TitleBar) findViewById(R.id.title);
        webview = (WebView) findViewById(R.id.webview);
        //为WebView设置支持JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        //为WebView设置客户端，页面内的跳转交给新的WebViewActivity打开
        webview.setWebViewClient(new WebViewClient(){
            //网页跳转的回调
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every in-page link opens in a new WebViewActivity. Returning true stops this WebView
                // from navigating itself.
                if (url != null){
                    Intent intent = new Intent(WebViewActivity.this,WebViewActivity.class);
                    // No "title" is passed, so the new instance falls back to the 客服中心 title.
                    intent.putExtra("web",2).putExtra("contactUs",url);
                    startActivity(intent);
                    return true;
                }
                // A null link is left for the WebView to handle itself.
                return false;
            }
        });
        //帮助中心与客服中心
        if (web==1){
            webview.loadUrl("http://203.0.113.10:8085/app/html/help.html");
            mTitle.setCenterTitle("帮助中心");
        }else if (web==2){
            webview.loadUrl(contactUs);
            // Falls back to 客服中心 when no "title" extra was given, as for links opened from another
            // page.
            mTitle.setCenterTitle(title != null ? title : "客服中心");
        }
        mTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        //webview  设置控件属性
        webview.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        // Lays content out in a single column and starts zoomed out to fit it, while
        // setUseWideViewPort(false) above ignores the page's viewport width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Here the "url" extra holds the page markup itself; the empty base URL and history URL
        // mean it is not tied to any address.
        if (web==11){
            webview.loadDataWithBaseURL("", url, "text/html", "utf-8", "");
            mTitle.setCenterTitle(title);
        }

    }
    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }

}
