/*
 * Shows any incoming WeChat request as a long toast and closes; responses use inherited handling.
 */
package com.tortatix.tiger.thirdPartyUtil.tencent;

import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;

public class WeixinHandlerActivity extends WeixinActivity {

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "微信请求:" + req, Toast.LENGTH_LONG).show();
		finish();
	}

}
