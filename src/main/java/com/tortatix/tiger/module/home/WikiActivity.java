/*
 * Shows a game wiki page in an embedded WebView and gives it refresh, back and forward controls.
 * The page's HTML is first downloaded off the main thread by getHtmlAsyTask. Two marker-delimited
 * sections are cut out of that HTML, and the result is loaded with the wiki URL as its base. The
 * WebViewClient callbacks, the buttons and the task all share mCurrentHtmlUrl, the spinning
 * refresh animation and the WebView's own history. The back and forward buttons are redrawn from
 * that history.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.home.bean.WikiContent;
import com.tortatix.tiger.module.home.net.HomeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.RotateAnimationHelper;
import com.tortatix.tiger.util.ui.ToastManager;

@ViewMapping(id = R.layout.activity_wiki)
public class WikiActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key for the serialized wiki; getStartIntent writes it and initData reads it, so both
     * must use this one constant.
     */
    private static final String WIKI = "wiki";
    private RotateAnimationHelper mRotateAnimationHelper;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.informationDetailWebView)
    private WebView mWebView;//展示页面

    @ViewMapping(id = R.id.wiki_refresh)
    private TextView mRefreshBtn;
    @ViewMapping(id = R.id.wiki_back)
    private TextView mBackBtn;
    @ViewMapping(id = R.id.wiki_next)
    private TextView mNextBtn;

    /**
     * Starts as the wiki URL and is then replaced by each URL the WebView starts loading, so
     * refresh reloads the page last navigated to.
     */
    private String mCurrentHtmlUrl;

    private WikiContent.Wiki mWiki;


    /**
     * Each start/end pair bounds an HTML comment-delimited block that onPostExecute removes before
     * display.
     */
    private final String webStart = "<!-- evdavanBanner start -->";
    private final String webStart1 = "<!-- evdavanApp start -->";
    private final String webEnd = "<!-- evdavanBanner end -->";
    private final String webEnd1 = "<!-- evdavanApp end -->";

    /**
     * Holds the trimmed HTML after the download completes; it stays null if the download yields
     * nothing.
     */
    private String mHmtlString = null;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // initData must run first, because the rotate helper it creates is used by the
        // WebViewClient callbacks and by the task's onPreExecute.
        initData();
        setViewParams();
        AsyncTaskUtils.executeTask(new getHtmlAsyTask());
    }

    private void initData() {
        // Expects the extra set by getStartIntent; mWiki is dereferenced here without a null
        // check.
        mWiki = (WikiContent.Wiki) getIntent().getSerializableExtra(WIKI);
        mCurrentHtmlUrl = mWiki.getWikiUrl();
        mTopTitleTextView.setText(getString(R.string.game_wiki));
        mRotateAnimationHelper = new RotateAnimationHelper(mRefreshBtn);
    }

    private void setViewParams() {
        mTopReturnBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets this WebView follow links itself, so in-page navigation
                // builds the history used by back and forward.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Each new page load warns when the network is down, spins the refresh icon and
                // records the URL for the refresh button.
                showToastIfNoNet();
                mRotateAnimationHelper.startAnimation();
                mCurrentHtmlUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mRotateAnimationHelper.stopAnimation();
                // History is only final once a page finishes loading, so the arrow icons are
                // refreshed here as well as after each button press.
                updateNavigation();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load rather than proceeding.
                sslErrorHandler.cancel();
            }

        });
    }

    private void showToastIfNoNet() {
        if(!NetworkUtils.getInstance(mApp).isNetworkOK()){
            ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_return:
                finish();
                break;
            case R.id.wiki_refresh:
                // loadUrl fetches the page directly, so a refresh does not pass through the marker
                // stripping in onPostExecute.
                mWebView.loadUrl(mCurrentHtmlUrl);
                break;
            case R.id.wiki_back:
                goBack();
                break;
            case R.id.wiki_next:
                goForward();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            updateNavigation();
        }
    }

    private void goForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
            updateNavigation();
        }
    }

    /**
     * Swaps each arrow's drawable between its active and "_invalid" form according to whether the
     * WebView has history in that direction.
     */
    private void updateNavigation() {
        if (mWebView.canGoBack()) {
            mBackBtn.setBackgroundResource(R.drawable.wiki_back);
        } else {
            mBackBtn.setBackgroundResource(R.drawable.wiki_back_invalid);
        }
        if (mWebView.canGoForward()) {
            mNextBtn.setBackgroundResource(R.drawable.wiki_next);
        } else {
            mNextBtn.setBackgroundResource(R.drawable.wiki_next_invalid);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key first walks back through the WebView history and only closes the
        // activity once no history remains.
        if(mWebView.canGoBack()){
            goBack();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * This is the intended way to open the screen, because initData needs the wiki stored under
     * WIKI.
     */
    public static Intent getStartIntent(Context context, WikiContent.Wiki wiki){
        Intent intent = new Intent(context, WikiActivity.class);
        intent.putExtra(WIKI ,wiki);
        return intent;
    }

    /**
     * Downloads the wiki HTML off the main thread, while the refresh icon spins from onPreExecute
     * to onPostExecute.
     */
    public class getHtmlAsyTask extends PriorityAsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            mRotateAnimationHelper.startAnimation();
        }

        @Override
        protected String doInBackground(Void... params) {
            // A wiki without a URL yields null, which onPostExecute treats like an empty page and
            // leaves the WebView blank.
            if(mWiki.getWikiUrl()!=null) {
                return new HomeDownloader(mApp).getHtml(mWiki.getWikiUrl());
            }else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            mRotateAnimationHelper.stopAnimation();
            // A null or whitespace-only download stops the animation and loads nothing.
            if(html == null || "".equals(html.trim())){
                return ;
            }
            // cut the banner and app sections out of the page before showing it
            mHmtlString = html.substring(0, html.indexOf(webStart) == -1 ? html.length() : html.indexOf(webStart));
            // The kept part is the text before the start marker joined to the text after the end
            // marker. "A<!-- evdavanBanner start -->B<!-- evdavanBanner end -->C" becomes "AC".
            // With neither marker present, both indexOf calls give -1, the prefix is the whole
            // page and the suffix is empty. With only the start marker present, the page is cut
            // off at that marker.
            mHmtlString += html.substring(html.indexOf(webEnd) == -1 ? html.length() : (html.indexOf(webEnd) + webEnd.length()), html.length());
            String page = mHmtlString;
            // The same cut is repeated on the banner-free page for the app block.
            mHmtlString = page.substring(0, page.indexOf(webStart1) == -1 ? page.length() : page.indexOf(webStart1));
            mHmtlString += page.substring(page.indexOf(webEnd1) == -1 ? page.length() : (page.indexOf(webEnd1) + webEnd1.length()), page.length());
            // Using the wiki URL as base URL lets relative links and resources resolve, and it is
            // also the history URL.
            mWebView.loadDataWithBaseURL(mWiki.getWikiUrl(),mHmtlString, "text/html", "utf-8", mWiki.getWikiUrl());
        }
    }

}
