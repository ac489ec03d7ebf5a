/*
 * Loads a web login page and watches each navigation. When a URL contains "/m/home", it reads the
 * error code and message from the query string, shows the message and returns the code to the
 * previous screen under "WEIBO_LOGIN_CODE".
 */
package com.evdavan.sdk.ui.friend;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WebViewUrl;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;

import java.net.URLDecoder;

public class WebLoginFragment extends BaseWebViewCertainFragment {
	@Override
	protected void onInitViewDataAndAction() {
		mWebView.setWebViewClient(new LoginWebViewClient());
		mWebView.setWebChromeClient(new MyBaseWebChromeClient() {
		});
		
		// The URL object returned right away is loaded if it is non-null, and the callback loads
		// whichever one it delivers later.
		loadWebUrl(mCorePlatform.getWebViewUrl(mContext, new CorePlatform.WebViewUrlCallback() {

			@Override
			public void onResult(WebViewUrl mWebViewUrl) {
				loadWebUrl(mWebViewUrl);
			}
		}));
	}
	
	private void loadWebUrl(WebViewUrl mWebViewUrl){
		if (mWebViewUrl != null){
			this.mWebViewUrl = mWebViewUrl;
			String url = mWebViewUrl.getSinaGetFansUrl(getActivity());
			mWebView.loadUrl(url);
		}
	}

	private final class LoginWebViewClient extends MyBaseWebViewClient {
		@Override
		public boolean urlIntercept(WebView view, String url) {
			boolean isAccept = false;
			Logger.log("BaseWebViewCertainFragment", "url:" + url);
			StandardBaseResult result = new StandardBaseResult();
			if (url.contains("/m/home")) {
				try {
					url = URLDecoder.decode(url);
					// Keeps only the query part. With no "?", indexOf gives -1 and the whole
					// decoded URL is parsed. For "a/m/home?error=3&msg=hi" this yields code 3 and
					// message "hi".
					url = url.substring(url.indexOf("?") + 1);
					String[] keys = url.split("&");
					if (keys != null && keys.length > 0) {
						for (String key : keys) {
							if (key.contains("error=")) {
								// A non-numeric error value throws here, before stopLoading, so
								// the catch leaves isAccept false and nothing else is done.
								result.setCode(Integer.parseInt(key.substring(key.indexOf("=") + 1)));
							}
							if (key.contains("msg=")) {
								result.setMessage(key.substring(key.indexOf("=") + 1));
							}
						}
					}
					mWebView.stopLoading();
					ToastUtil.show(mContext, result.getMessage());
					Bundle args = new Bundle();
					args.putInt("WEIBO_LOGIN_CODE", result.getCode());
					goBack(args);
					isAccept = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return isAccept;
		}
	}
}
