package com.evdavan.sdk.tencent;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Hands WeChat's answer (the intent HandleWeixinActivity gets) to the activity.
 */
public final class WeixinHandler {
    private final IWXAPI api;

    WeixinHandler(IWXAPI api) {
        this.api = api;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
