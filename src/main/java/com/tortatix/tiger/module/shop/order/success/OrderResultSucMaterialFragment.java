/*
 * Shows the exchange-success screen for physical goods as an HTML message in a WebView. When the
 * customer-support link in that message is tapped, the app's own support flow opens instead of the
 * page loading. The fragment only builds the view. The anonymous WebViewClient does the link
 * handling and reads the fragment's mActivity at tap time.
 */
package com.tortatix.tiger.module.shop.order.success;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.Utils;

/**
 * 兑换成功界面（实物）
 */
public class OrderResultSucMaterialFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_order_suc_uni, container, false);
        WebView webView = (WebView) view.findViewById(R.id.text_suc_tip);
        // The string resource holds HTML. A link in it is intercepted below only when its href
        // equals the customer_support_url resource exactly.
        webView.loadDataWithBaseURL(null, getString(R.string.order_uni_suc), "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The match is exact string equality, so any other URL, including a variant of the
                // support URL, goes to the default handling.
                if (TextUtils.equals(getStringRes(R.string.customer_support_url), url)) {
                    Utils.connectCustomSupport(mActivity);
                    DfgaUtils.uploadEvent(mActivity, "sc_duihuanjieguo_kefu");
                    // Returning true tells the WebView the app handled the URL, so the page does
                    // not navigate.
                    return true;
                } else {
                    // The default WebViewClient answer is false, which lets the WebView load the
                    // URL itself.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        return view;
    }
}
