package com.evdavan.pay.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lets a page handle the addresses it knows (urlIntercept); the rest load in the WebView.
 */
public class BaseWebViewClient extends WebViewClient {

    public boolean urlIntercept(WebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (urlIntercept(view, url)) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
