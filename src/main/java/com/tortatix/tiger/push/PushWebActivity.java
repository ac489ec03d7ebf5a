/*
 * Shows a web page whose address arrives in the push_url extra set by getStartIntent. onInitView
 * reads the address, sets up the top bar, creates the rotation helper on the refresh button and
 * configures the WebView before the first load; onNewIntent swaps in a new address and loads
 * again. The refresh button serves as a busy indicator: load shows it and starts its rotation, and
 * the page-finished callback stops and hides it, while a separate progress bar follows load
 * progress. Only the back control reacts to clicks.
 */
package com.tortatix.tiger.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.syvetro.util.LogUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.ui.RotateAnimationHelper;

/**
 * The view fields below are never assigned in this class; they are named by their ViewMapping ids
 * and used from onInitView onward.
 */
@ViewMapping(id = R.layout.activity_webview)
public class PushWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_PUSH_URL = "push_url";

    @ViewMapping(id = R.id.top_return)
    private TextView backTextView;

    @ViewMapping(id = R.id.top_title)
    private TextView titleTextView;

    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopRefreshBtn;

    @ViewMapping(id = R.id.pushWebView)
    private WebView webWelfareWebView;
    @ViewMapping(id = R.id.loadingbar)
    private ProgressBar mLoadingbar;


    /**
     * Address for the current load, taken from the launching intent and replaced by each new
     * intent.
     */
    private String url;

    private RotateAnimationHelper rotateAnimationHelper;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Order matters: url must be read before load, and rotateAnimationHelper must exist before
        // load so startAnimation can spin the button.
        initData();
        initTopBar();
        rotateAnimationHelper = new RotateAnimationHelper(mTopRefreshBtn);

        initWebView();
        load();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent lacks push_url, getStringExtra yields null and url becomes null before
        // the reload.
        if(intent != null){
            url = intent.getStringExtra(KEY_PUSH_URL);
        }

        load();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(KEY_PUSH_URL);
        }
    }

    private void initTopBar() {
        backTextView.setOnClickListener(this);
        titleTextView.setText(R.string.push_webview_title);

        mTopRefreshBtn.setVisibility(View.VISIBLE);
        // Width and height get the same pixel value from a 30 dip size, making the button square.
        int refreshBtnWH = LayoutUtils.GetPixelByDIP(this, 30.0F);
        RelativeLayout.LayoutParams mShareBtnLayoutParam = (RelativeLayout.LayoutParams) mTopRefreshBtn.getLayoutParams();
        mShareBtnLayoutParam.width = refreshBtnWH;
        mShareBtnLayoutParam.height = refreshBtnWH;
        mTopRefreshBtn.setLayoutParams(mShareBtnLayoutParam);
        mTopRefreshBtn.setBackgroundResource(R.drawable.refresh_btn_selector);
        mTopRefreshBtn.setOnClickListener(this);
    }


    private void initWebView() {
        webWelfareWebView.getSettings().setJavaScriptEnabled(true);
        webWelfareWebView.getSettings().setSupportZoom(true);
        // Plugin state is set only on API 8 (FROYO) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webWelfareWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webWelfareWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Each finished page stops the rotation and hides the refresh button.
                finishAnimation();
            }
        });
        webWelfareWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the page takes focus; any lower value shows the bar
                // again if it was hidden, so a new navigation brings it back.
                if (newProgress == 100) {
                    mLoadingbar.setVisibility(View.GONE);
                    view.requestFocus();
                } else {
                    if (mLoadingbar.getVisibility() == View.GONE) {
                        mLoadingbar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webWelfareWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                //下载链接交给外部应用打开
                Uri uri = Uri.parse(url);
                LogUtils.d("WebDownload", "DownloadListener uri=" + uri + " url=" + url);
                // The download address is handed on as an ACTION_VIEW intent; the other callback
                // arguments are not used.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void load() {
        // The rotation starts before the request so the finishAnimation call in onPageFinished has
        // something to stop.
        startAnimation();
        webWelfareWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            default:
                break;
        }

    }

    public static Intent getStartIntent(Context context, String url) {
        // Rejects a null context and a null or empty url with IllegalArgumentException, so callers
        // check the url first.
        if (context == null || url == null || "".equals(url)) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, PushWebActivity.class);
        intent.putExtra(KEY_PUSH_URL, url);
        return intent;
    }

    private void startAnimation() {
        if (mTopRefreshBtn != null) {
            mTopRefreshBtn.setVisibility(View.VISIBLE);
        }
        if (rotateAnimationHelper != null) {
            rotateAnimationHelper.startAnimation();
        }
    }

    /**
     * Reverse of startAnimation: the rotation stops first, then the button hides; each step is
     * skipped if its object is null.
     */
    private void finishAnimation() {
        if (rotateAnimationHelper != null) {
            rotateAnimationHelper.stopAnimation();
        }
        if (mTopRefreshBtn != null) {
            mTopRefreshBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The activity's own teardown runs first, then the WebView is removed from its parent and
        // only then destroyed.
        super.onDestroy();
        ((ViewGroup) webWelfareWebView.getParent()).removeView(webWelfareWebView);
        webWelfareWebView.destroy();
    }
}
