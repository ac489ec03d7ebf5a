/*
 * Shows the generic exchange-success screen as an HTML message in a WebView, inside the success
 * container fragment. A tap on the customer-support link in the message opens the app's support
 * flow and logs an analytics event. The WebView also carries Utils.ContactServiceClickListener as
 * a plain click listener.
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
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.Utils;

/**
 * 兑换成功界面
 */
public class OrderResultSucUniFragment extends OrderResultSucContainerFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by the parent is discarded, and the layout inflated below is what this
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_order_suc_uni, container, false);
        WebView webView = (WebView) view.findViewById(R.id.text_suc_tip);
        // This listener sits on the whole WebView, separate from the link interception set up
        // below.
        webView.setOnClickListener(new Utils.ContactServiceClickListener(mActivity));
        webView.loadDataWithBaseURL(null, getString(R.string.order_uni_suc), "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The URL is compared exactly with the support URL resource, and only that link is
                // taken over.
                if (TextUtils.equals(getStringRes(R.string.customer_support_url), url)) {
                    Utils.connectCustomSupport(mActivity);
                    // This event name is sent once per intercepted support-link tap.
                    DfgaUtils.uploadEvent(mActivity, "sc_duihuanjieguo_kefu");
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        return view;
    }
}
