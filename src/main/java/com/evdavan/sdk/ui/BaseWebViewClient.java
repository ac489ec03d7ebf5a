package com.evdavan.sdk.ui;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lets a page handle the addresses it knows (urlIntercept); the rest load in the WebView.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;

    public BaseWebViewClient() {
        this(null);
    }

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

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
