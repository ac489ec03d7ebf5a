/*
 * Receives Weixin callbacks. At startup it passes the launching Intent to the platform's
 * WeixinHandler with itself as the event handler. It then finishes after any request, shown as a
 * toast, or after any response.
 */
package com.evdavan.sdk.tencent;

import android.content.Intent;

import com.evdavan.sdk.ui.BaseActivity;
import com.evdavan.sdk.util.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class HandleWeixinActivity extends BaseActivity implements IWXAPIEventHandler {

	private WeixinHandler handler;

	@Override
	protected void onInitViews() {

	}

	@Override
	protected void onInitData(Intent intent) {
		super.onInitData(intent);
		handler = mCorePlatform.getWeixinHandler();
		handler.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		ToastUtil.show(this, "微信请求:" + req);
		finishSelf();
	}

	@Override
	public void onResp(BaseResp resp) {
		finishSelf();
	}

}
