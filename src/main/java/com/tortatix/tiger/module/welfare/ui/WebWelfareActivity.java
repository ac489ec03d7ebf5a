/*
 * Shows a welfare web page in a WebView, loading the URL from the launching intent and again on
 * each new intent. Links open inside the same WebView, and the page title is stored as it arrives.
 * The share button appears once a page finishes loading. Sharing sends the stored title and the
 * intent's URL with a fixed image.
 */
package com.tortatix.tiger.module.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.umeng.analytics.MobclickAgent;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ShareTextBuilder;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;

import java.util.ArrayList;

/**
 * The layout and every annotated view field are bound by ViewInjector.inject in onCreate.
 */
@ViewInject(value = R.layout.web_welfare_main)
public class WebWelfareActivity extends Activity implements View.OnClickListener {
    private final static String KEY_WEB_WELFARE_URL = "key_web_welfare_url";
    @ViewInject(value = R.id.top_return)
    private TextView returnView;
    @ViewInject(value = R.id.top_title)
    private TextView titleView;
    @ViewInject(value = R.id.top_shareBtn)
    private Button shareButton;
    @ViewInject(value = R.id.webWelfareWebView)
    private WebView webView;
    private String url;
    /**
     * Holds the latest title reported by the WebView and is null until one arrives; share() uses
     * whatever value it holds.
     */
    private String pageTitle;

    /**
     * 跳转到网页福利界面的Intent
     * 
     * @param url
     *            网页跳转地址
     * @param appName
     *            游戏名称，未使用
     */
    public static Intent createIntent(Context context, String url, String appName) {
        // url must be non-null and non-empty; appName is accepted but not put into the intent.
        if (context == null || url == null || "".equals(url)) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, WebWelfareActivity.class);
        intent.putExtra(KEY_WEB_WELFARE_URL, url);
        return intent;
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = getIntent().getStringExtra(KEY_WEB_WELFARE_URL);
        }
    }

    private void initTitleBar() {
        returnView.setOnClickListener(this);
        titleView.setText(R.string.welfareDetail);
        shareButton.setOnClickListener(this);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        // setPluginState exists from API level 8, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 8) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share button becomes visible after any page finishes loading, including
                // later pages reached through links.
                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
            }
        });
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void share() {
        MobclickAgent.onEvent(getApplicationContext(), "welfare_share");
        // Shares only when a URL was read. The share text is built from an empty game name and the
        // page title.
        if (null != url) {
            ArrayList<String> platformList = new ArrayList<String>();
            platformList.add("QZone");
            String imageUrl = "http://img.shareapp.example/www/201408/22/1408692527758.jpg";

            ShareManager.getInstance(this).share(this, ShareMedia.QZONE,
                    ShareInfo.instance(pageTitle, ShareTextBuilder.build("", pageTitle), imageUrl, url));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.top_shareBtn:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must be injected and url read before the WebView is set up and
        // loadUrl runs.
        ViewInjector.inject(this, this);
        readUrlFromIntent();
        initTitleBar();
        initWebView();
        loadUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent replaces url and reloads the existing WebView; the stored title keeps
            // its old value until the new page reports its own.
            url = intent.getStringExtra(KEY_WEB_WELFARE_URL);
        }
        loadUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "WebWelfareActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this, "WebWelfareActivity");
    }
}
