package com.evdavan.sdk.tencent;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The game's WeChat app (initWeixin): shares a web page to a friend or to the moments.
 */
public final class TencentHelper {
    /** WeChat's "send message" request. */
    private static final int COMMAND_SEND_MESSAGE = 2;
    private static final int SCENE_SESSION = 0;
    private static final int SCENE_TIMELINE = 1;
    private final IWXAPI api;
    private final WeixinHandler weixinHandler;

    public TencentHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        weixinHandler = new WeixinHandler(api);
    }

    public boolean isWeixinAvailable() {
        return api.isWXAppInstalled();
    }

    public WeixinHandler getWeixinHandler() {
        return weixinHandler;
    }

    /**
     * A web page (title, address, text and picture) to a friend (toFriend) or to the moments.
     */
    public boolean shareToWeixin(final String title, final String url, final String content, final String pic, final boolean toFriend) {
        BaseReq req = new BaseReq() {
            @Override
            public int getType() {
                return COMMAND_SEND_MESSAGE;
            }

            @Override
            public void toBundle(Bundle bundle) {
                super.toBundle(bundle);
                bundle.putString("_wxobject_title", title);
                bundle.putString("_wxwebpageobject_webpageUrl", url);
                bundle.putString("_wxobject_description", content);
                bundle.putString("_wxobject_thumburl", pic);
                bundle.putInt("_wxapi_sendmessagetowx_req_scene", toFriend ? SCENE_SESSION : SCENE_TIMELINE);
            }
        };
        req.transaction = "webpage" + System.currentTimeMillis();
        return api.sendReq(req);
    }
}
