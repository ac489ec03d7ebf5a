package com.evdavan.sdk.umeng;

import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.ui.ActivityContainer;
import com.umeng.message.PushAgent;

/**
 * The SDK's side of the push service: the push agent of the app, and what a click on a pushed
 * message opens (the message list, with the message id).
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushAgent init(Context context) {
        return PushAgent.getInstance(context.getApplicationContext());
    }

    public void openMessage(Context context, long msgId) {
        Intent intent = ActivityContainer.createDefaultIntent(context);
        intent.putExtra("msg_id", msgId);
        context.startActivity(intent);
    }
}
