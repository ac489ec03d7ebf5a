/*
 * Hosts a small in-app browser for the address passed as the "URL" argument, normalizing it to an
 * http or https form and loading it once the page and progress callbacks are installed. The
 * WebViewClient swaps the refresh icon to a spinning state while a page loads and back when it
 * finishes, then enables the back and forward buttons from the WebView's history. The chrome
 * client drives the progress bar. Back presses and the close button walk back through web history
 * before handing control to the base fragment.
 */
package com.evdavan.sdk.ui.center;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ViewInjector;

public class GameDataFragment extends BaseFragment2 {
    @ViewId(type = "id", name = "progressBar")
    ProgressBar progressBar;
    @ViewId(type = "id", name = "webview")
    WebView webView;
    @ViewId(type = "id", name = "backward_btn")
    ImageButton backwardButton;
    @ViewId(type = "id", name = "forward_btn")
    ImageButton forwardButton;
    @ViewId(type = "id", name = "home_btn")
    private ImageButton homeButton;
    @ViewId(type = "id", name = "refresh_btn")
    ImageButton refreshButton;
    /**
     * Set only in onInitData and reused by the home button; it stays null when the fragment has no
     * arguments.
     */
    String url;
    @ViewId(type = "id", name = "close_btn")
    private ImageButton closeButton;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            url = getArguments().getString("URL").trim();
            url = (url.startsWith("http://") || url.startsWith("https://")) ? url : "http://" + url;
        }
    }

    @Override
    protected View onInitView(View view) {
        view = mActivity.getLayoutInflater().inflate(ResourceUtil.getResourceId(mContext, "lib_activity_gamedata", "layout"), null);
        ViewInjector.inject(this, view);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Undoes the onPageStarted state: clears the spin animation, restores the idle refresh
            // icon, and sets each arrow's enabled state from whether the history can move that
            // way.
            public final void onPageFinished(final WebView webView, final String url) {
                GameDataFragment.this.refreshButton.setAnimation(null);
                GameDataFragment.this.refreshButton.setBackgroundResource(GameDataFragment.this.getResDrawableId("lib_gamedata_refresh1"));
                if (GameDataFragment.this.webView.canGoBack()) {
                    GameDataFragment.this.backwardButton.setEnabled(true);
                } else {
                    GameDataFragment.this.backwardButton.setEnabled(false);
                }
                if (GameDataFragment.this.webView.canGoForward()) {
                    GameDataFragment.this.forwardButton.setEnabled(true);
                } else {
                    GameDataFragment.this.forwardButton.setEnabled(false);
                }
            }

            public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            // Switches the refresh button to its loading icon and starts the spin animation that
            // onPageFinished clears.
            public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
                GameDataFragment.this.refreshButton.setBackgroundResource(ResourceUtil.getResourceId(GameDataFragment.this.mContext, "lib_gamedata_refresh2", "drawable"));
                final Animation loadAnimation = AnimationUtils.loadAnimation(GameDataFragment.this.mContext, GameDataFragment.this.getResAnimId("lib_gamedata_loading_anim"));
                GameDataFragment.this.refreshButton.startAnimation(loadAnimation);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public final void onProgressChanged(final WebView webView, final int newProgress) {
                GameDataFragment.this.progressBar.setProgress(newProgress);
                // Once loading reaches 100 the bar is reset to 0, so it shows empty between loads
                // instead of staying full.
                if (newProgress >= 100) {
                    GameDataFragment.this.progressBar.setProgress(0);
                }
            }
        });
        // Both arrows start disabled because the history is empty until the first page finishes
        // and onPageFinished re-evaluates them.
        backwardButton.setEnabled(false);
        backwardButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                if (GameDataFragment.this.webView.canGoBack()) {
                    GameDataFragment.this.webView.goBack();
                }
            }
        });
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                if (GameDataFragment.this.webView.canGoForward()) {
                    GameDataFragment.this.webView.goForward();
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Loads the normalized start address, not the current page.
                GameDataFragment.this.webView.loadUrl(GameDataFragment.this.url);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                GameDataFragment.this.webView.reload();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Closing goes through onBackPressed, so while history remains it steps one page
                // back instead of leaving.
                GameDataFragment.this.onBackPressed();
            }
        });
        // The first load is issued only after both clients are set, so its start, progress and
        // finish callbacks all reach the buttons and the bar.
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first; only when it is empty does the base class's back handling
        // run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
