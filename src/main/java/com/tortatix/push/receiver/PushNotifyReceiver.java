package com.tortatix.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.handler.NotificationClickHandler;

/**
 * 接收推送通知的点击（&lt;包名&gt;.intent.action.PERFECT_PUSH_CLICKED），交给NotificationClickHandler
 */
public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !(context.getPackageName() + ".intent.action.PERFECT_PUSH_CLICKED").equals(intent.getAction())) {
            return;
        }
        PushMessage message = (PushMessage) intent.getSerializableExtra("intent_extra_push_pushmessage");
        if (message != null) {
            NotificationClickHandler.handleClick(context, message);
        }
    }
}
