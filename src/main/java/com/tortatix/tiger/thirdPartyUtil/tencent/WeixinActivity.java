/*
 * Abstract activity that receives WeChat callback intents. onCreate builds an IWXAPI with the app
 * id and hands it the launching intent, and the SDK then calls onReq or onResp on this instance.
 * onResp copies the response into a Bundle and forwards it to the activity that a subclass names.
 * In every case, onResp then finishes this activity.
 */
package com.tortatix.tiger.thirdPartyUtil.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信接口
 */
public abstract class WeixinActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;         // 微信API实例，用于处理微信回调的Intent
    private final String className = getClass().getName();

    /**
     * 返回处理完微信回调后指定所要传递的Activity界面的Class对象
     * 
     * @return 目标处理界面的class对象，或为null时不跳转，直接结束本界面；
     */
    protected Class<? extends Activity> getReturnActivityClass() {
        // Subclasses override this to choose a target, and with the default null, onResp only
        // finishes without forwarding anything.
        return null;
    }

    @Override
    public void onReq(BaseReq req) {
        // 微信发起请求时的回调，默认不处理
    }

    @Override
    public final void onResp(BaseResp resp) {
        // 微信响应回调
        Class<? extends Activity> proxy = getReturnActivityClass();
        if (proxy != null) {
            Intent intent = new Intent(this, proxy).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  // 在新任务中启动，并清除目标界面之上的Activity
            Bundle b = new Bundle();    // 传给目标界面的参数包裹
            // The fixed key with value "resp" goes into the same extras as the response fields
            // that are written next.
            b.putString("weixin_return_123_678", "resp");
            resp.toBundle(b);  // 将微信响应写入参数包裹
            intent.putExtras(b);
            startActivity(intent);
        }
        // This runs in both branches, so the activity closes after any response, whether or not a
        // target was started.
        finish();   // 退出本Activity
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The final false is the SDK's signature-check argument.
        api = WXAPIFactory.createWXAPI(this, WeixinConstants.APP_ID, false);
        // onCreate is final, so subclasses cannot bypass this handoff.
        api.handleIntent(getIntent(), this);
    }
}
