package com.evdavan.sdk.ui.game;

import android.webkit.WebView;

import com.evdavan.sdk.ui.BaseWebViewCertainFragment;

/**
 * A web page of the game (openWebViewActivity, the game data page, the SDK's web links): the
 * address in "extra_url_to_load" (or "URL"), with or without the refresh and the
 * back/forward buttons.
 */
public class GameSupportWebviewFragment extends BaseWebViewCertainFragment {
    private String url;
    private boolean showRefreshButton = true;
    private boolean showNextPreviousButton = true;

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            url = getArguments().getString("extra_url_to_load");
            if (url == null) {
                url = getArguments().getString("URL");
            }
            showRefreshButton = getArguments().getBoolean("extra_wether_show_refresh_button", true);
            showNextPreviousButton = getArguments().getBoolean("extra_wether_show_next_previous_button", true);
        }
    }

    @Override
    protected void onInitViewDataAndAction() {
        if (!showNextPreviousButton) {
            mControlLayout.setNextPreviousButtonGone();
        }
        if (!showRefreshButton) {
            mControlLayout.setRefreshButtonGone();
        }
        mWebView.setWebViewClient(new MyBaseWebViewClient() {
            @Override
            public boolean urlIntercept(WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new MyBaseWebChromeClient());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
