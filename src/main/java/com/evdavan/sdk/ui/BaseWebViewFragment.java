/*
 * Base for web-view fragments that report page loading in mTitleLayout: the chrome client passes
 * load progress to it, and the view client shows its progress bar when a page starts and hides it
 * when the page finishes.
 */
package com.evdavan.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdavan.sdk.annotation.FragmentMarker;
import com.evdavan.sdk.util.LogUtil;

@FragmentMarker
public abstract class BaseWebViewFragment extends BaseFragment2 {

    protected class MyBaseWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mTitleLayout.setProgress(newProgress);
        }

    }

    /**
     * Abstract, so a subclass must extend it before use; both clients act only once set on a
     * WebView.
     */
    protected abstract class MyBaseWebViewClient extends BaseWebViewClient {

        protected MyBaseWebViewClient() {
            super(BaseWebViewFragment.this.mContext);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug("BaseWebViewFragment", "onPageFinished: " + url);
            mTitleLayout.setProgressBarVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debug("BaseWebViewFragment", "onPageStarted: " + url);
            mTitleLayout.setProgressBarVisibility(View.VISIBLE);
        }

    }

}
