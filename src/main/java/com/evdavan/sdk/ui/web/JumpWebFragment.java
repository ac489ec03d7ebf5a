/*
 * Opens a fixed page in the base WebView fragment, sends the back key through goBack, and leaves
 * every URL to load without interception.
 */
package com.evdavan.sdk.ui.web;

import android.webkit.WebView;

import com.evdavan.sdk.ui.BaseWebViewCertainFragment;

public class JumpWebFragment extends BaseWebViewCertainFragment {

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onInitViewDataAndAction() {
        mWebView.setWebViewClient(new MyBaseWebViewClient() {
            @Override
            public boolean urlIntercept(WebView view, String url) {
                // Returning false leaves every URL to the base client's default handling.
                return false;
            }
        });
        mWebView.loadUrl("http://m.game-portal.example/m/jump2.html?target=05");
        mWebView.setWebChromeClient(new MyBaseWebChromeClient());
    }
}
