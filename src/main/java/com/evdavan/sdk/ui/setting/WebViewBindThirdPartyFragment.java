/*
 * Shows a web page that binds a QQ or Sina account to the current account, and reads the page's
 * redirect to "/m/home" as the result. onInitViewDataAndAction installs ThirdPartyUrlClient and
 * loads the bind URL got from mCorePlatform.getWebViewUrl. ThirdPartyUrlClient splits that
 * redirect's query into key=value parts for handleBindResult. On code 0, handleBindResult marks
 * the bind in the account's BindInfo, saves and announces the account, and shares the passed
 * content if any. In every case it stops loading and goes back.
 */
package com.evdavan.sdk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.BindInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WebViewUrl;
import com.evdavan.sdk.CorePlatform.WebViewUrlCallback;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;

import java.net.URLDecoder;

public class WebViewBindThirdPartyFragment extends BaseWebViewCertainFragment {
    /**
     * 0 selects QQ and 2 selects Sina; any other value loads no bind URL and sets no bind flag.
     */
    private short bindType;
    private Bundle shareInfo;
    private Account account;
    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null){
            // A missing key gives 2 (Sina), but with no arguments at all the field keeps 0 (QQ).
            bindType = getArguments().getShort("extra_bind_type",(short) 2);
            // Optional; when present, a successful bind is followed by a share of its content.
            shareInfo = getArguments().getParcelable("extra_share_info");
        }

        account = mCorePlatform.getAccount(mContext);
    }

    @Override
    protected void onInitViewDataAndAction() {
        mWebView.setWebViewClient(new ThirdPartyUrlClient());
        mWebView.setWebChromeClient(new MyBaseWebChromeClient() {
        });

        // The page can load twice: once from the returned value and again when the callback
        // delivers one. loadBindPage ignores null for either.
        WebViewUrl url = mCorePlatform.getWebViewUrl(mContext,new WebViewUrlCallback() {
            @Override
            public void onResult(WebViewUrl webViewUrl) {
                loadBindPage(webViewUrl);
            }
        });
        loadBindPage(url);
    }

    private void loadBindPage(WebViewUrl webViewUrl){
        String url = null;
        if(webViewUrl != null){
            // Kept in the base class field for later use by the base web view code.
            mWebViewUrl = webViewUrl;

            if(account != null){
                switch (bindType){
                    case 0:
                        url = webViewUrl.getQqBindUrl(mContext);
                        break;
                    case 2:
                        url = webViewUrl.getSinaBindUrl(mContext);
                        break;
                }
            }
            mWebView.loadUrl(url);
        }

    }

    final class ThirdPartyUrlClient extends MyBaseWebViewClient{

        @Override
        public boolean urlIntercept(WebView view, String url) {
            Logger.log("WebViewBindThirdPartyFragment", "url:" + url);
            boolean result = false;
            // Only URLs containing "/m/home" are handled; all others return false.
            if (url.contains("/m/home")) {
                try {
                    url = URLDecoder.decode(url);
                    String res = url.substring(url.indexOf("?") + 1);
                    String[] detail = res.split("&");

                    if (detail != null && detail.length > 0){
                        handleBindResult(view,detail);
                    }
                    // Set after handleBindResult, so an exception there (e.g. a non-numeric error
                    // value) is swallowed and the method returns false.
                    result = true;
                }catch (Exception e){

                }
            }

            return result;
        }
    }

    private void handleBindResult(WebView webView, String[] detail) {
        StandardBaseResult result = new StandardBaseResult();
        // Each part's value is the text after its first "="; a missing error part leaves the code
        // of a freshly built result.
        for (String s : detail) {
            if (s.contains("error=")) {
                result.setCode(Integer.parseInt(s.substring(s.indexOf("=") + 1)));
            } else if (s.contains("msg=")) {
                result.setMessage(s.substring(s.indexOf("=") + 1));
            }
        }

        Logger.log("WebViewBindThirdPartyFragment", "code= " + result.getCode() + " msg=" + result.getMessage());

        switch (result.getCode()){
            case 0:
                //绑定成功
                ToastUtil.showToast(mContext, getResString("WebViewBindThirdPartyFragment_1"));
                //更新账户信息
                Account account = mCorePlatform.getAccount(mContext);
                if(account != null){
                    BindInfo bindInfo = account.getBindInfo();
                    // A new BindInfo is created when the account has none, so the flag can still
                    // be set.
                    if(bindInfo == null) bindInfo = new BindInfo();

                    switch (bindType){
                        case 0:
                            bindInfo.setQqBind(true);
                            break;
                        case 2:
                            bindInfo.setSinaBind(true);
                            break;
                    }
                    account.setBindInfo(bindInfo);
                    AccountManager2.getInstance().setCurrentAccount(mContext, account);
                }
                // Listeners get the account read again after it was saved.
                AccountManager2.getInstance().notifyAccountUpdated(mCorePlatform.getAccount(mContext));
                if(shareInfo != null){
                    // Sharing happens only for bind types 0 and 2, using the same two keys for
                    // each.
                    switch (bindType){
                        case 0:
                            String qqContent = shareInfo.getString("share_content");
                            String qqPicPath = shareInfo.getString("share_pic_path");
                            EvdavanPlatform.getInstance().shareToQQWeibo(mContext, qqContent, qqPicPath);
                            break;
                        case 2:
                            String sinaContent = shareInfo.getString("share_content");
                            String sinaPicPath = shareInfo.getString("share_pic_path");
                            EvdavanPlatform.getInstance().shareToSinaWeibo(mContext, sinaContent, sinaPicPath);
                            break;
                    }
                }
                break;
            default:
                //绑定失败
                if(TextUtils.isEmpty(result.getMessage())){
                    ToastUtil.showToast(mContext, getResString("WebViewBindThirdPartyFragment_2"));
                }else{
                    ToastUtil.showToast(mContext, "" +result.getMessage());
                }
                break;
        }
        // Runs after success or failure, so the page always stops and the screen always closes.
        webView.stopLoading();
        goBack();
    }
}
