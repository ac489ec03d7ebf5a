/*
 * Displays a web page in an embedded X5 WebView, taking the address from the key_url intent extra.
 * onInitView reads the address, sets up the top bar and refresh spinner, configures the WebView
 * and loads the page. onNewIntent and the refresh button reload through the same loadData path.
 * While a page loads, the refresh button is shown spinning and a progress bar is visible;
 * onPageFinished stops the spin and hides the button, and the page title replaces the top bar
 * title. Downloads are handed to another app through a view intent, and onDestroy tears the
 * WebView down.
 */
package com.tortatix.tiger.module.shop.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.ui.RotateAnimationHelper;

@ViewMapping(id = R.layout.push_webview_main)
public class WebViewActivity extends BaseActivity {
    @ViewMapping(id = R.id.loadingbar)
    private ProgressBar mLoadingbar;
    @ViewMapping(id = R.id.pushWebView)
    private WebView mWebView;

    private static final String KEY_URL = "key_url";
    private String url;
    @ViewMapping(id = R.id.top_return)
    private TextView mBackTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTitleTextView;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopRefreshBtn;

    private RotateAnimationHelper rotateAnimationHelper;//top bar 刷新图标动画

    /**
     * url must be read before loadData, and the rotation helper created before it, so that
     * startAnimation can spin the refresh button for the first load.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initData();
        initTopBar();

        rotateAnimationHelper = new RotateAnimationHelper(mTopRefreshBtn);
        initWebView();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // If the new intent has no key_url extra, url becomes null and that is what loadData
            // loads.
            url = intent.getStringExtra(KEY_URL);
        }

        loadData();
    }

    private void initData(){
        Intent intent = getIntent();

        if(intent != null){
            url = intent.getStringExtra(KEY_URL);
        }
    }

    private void initTopBar(){
        // The listener field is initialised at construction, so it is already set when this runs.
        mBackTextView.setOnClickListener(mNoDoubleClickListner);

        mTopRefreshBtn.setVisibility(View.VISIBLE);
        // Makes the refresh button a 30 dp square; the cast requires its layout params to be
        // RelativeLayout params.
        int size = LayoutUtils.GetPixelByDIP(this,30.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(mTopRefreshBtn.getLayoutParams());
        layoutParams.width = size;
        layoutParams.height = size;
        mTopRefreshBtn.setLayoutParams(layoutParams);
        mTopRefreshBtn.setBackgroundResource(R.drawable.refresh_btn_selector);
        mTopRefreshBtn.setOnClickListener(mNoDoubleClickListner);
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false keeps every link navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                finishAnimation();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden and the page takes focus; any lower value shows the bar
                // again, for example when a refresh starts after a finished load.
                if (newProgress == 100) {
                    mLoadingbar.setVisibility(View.GONE);
                    webView.requestFocus();
                } else {
                    if (mLoadingbar.getVisibility() == View.GONE) {
                        mLoadingbar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Empty titles are skipped so the previous top bar title stays.
                if (!TextUtils.isEmpty(title)) {
                    mTitleTextView.setText(title);
                }
            }

        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is passed to whichever app handles ACTION_VIEW for it instead
                // of being downloaded here.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private NoDoubleClickListener mNoDoubleClickListner = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The back label and the refresh button share this listener and are told apart by view
            // id.
            switch (v.getId()) {
                case R.id.top_return:
                    finish();
                    break;
                case R.id.top_rightBtn:
                    loadData();
                    break;
            }
        }
    };

    private void loadData(){
        // The spinner starts before loading and stops in onPageFinished.
        startAnimation();
        mWebView.loadUrl(url);
    }

    public static Intent getStartIntent(Context context, String url) {
        // Rejects a null context and a null or empty url with IllegalArgumentException.
        if (context == null || url == null || "".equals(url))
            throw new IllegalArgumentException();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    /**
     * Opens the url in this screen.
     */
    public static void startActivity(Context context, String url) {
        // getStartIntent is evaluated first, so bad arguments fail with its
        // IllegalArgumentException before startActivity is reached.
        context.startActivity(getStartIntent(context, url));
    }

    private void startAnimation()
    {
        // The null checks let this run even if the button or helper has not been set yet.
        if(mTopRefreshBtn != null)
            mTopRefreshBtn.setVisibility(View.VISIBLE);
        if(rotateAnimationHelper != null)
            rotateAnimationHelper.startAnimation();
    }

    private void finishAnimation()
    {
        if(rotateAnimationHelper != null)
            rotateAnimationHelper.stopAnimation();
        if(mTopRefreshBtn != null)
            mTopRefreshBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeView();
    }

    private void removeView() {
        // Stops loading, detaches the WebView from its parent, then destroys it and drops the
        // reference; the null check makes a second call do nothing.
        if (mWebView != null) {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
        mWebView = null;
    }
}
