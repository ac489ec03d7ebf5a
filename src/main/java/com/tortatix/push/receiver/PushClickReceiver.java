/*
 * Handles notification-tap broadcasts, acting only on the action prefixed with this app's package
 * name and ending in FLAG_WITH_LISTENER. It reads the serialized PushMessage from the intent. If a
 * click listener is registered on PushAgent, the value stored under "userExtra" in the message's
 * extras is passed to it. Any other action, a missing message or an absent listener leads to no
 * further action.
 */
package com.tortatix.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.push.PushAgent;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.util.TraceLog;

import java.util.Map;

public class PushClickReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is kept so the field does not hold the receiver's short-lived
        // context.
        mContext = context.getApplicationContext();
        String packageName = mContext.getPackageName();
        TraceLog.debug("PushClickReceiver :" + packageName);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String with_flag_action = packageName + ".intent.action.PUSH_CLICKED_BROADCAST_INTENT_ACTION_FLAG_WITH_LISTENER";
        if (TextUtils.equals(action, with_flag_action)) {
            TraceLog.debug("---------------FLAG_WITH_LISTENER");
            PushMessage pushMessage;
            // A missing extra is logged as an error and ends handling.
            if (intent.getSerializableExtra("pushMessage") != null) {
                pushMessage = (PushMessage) intent.getSerializableExtra("pushMessage");
            } else {
                TraceLog.error("pushMessage is null!!!!!");
                return;
            }
            PushAgent.PushSDKNotificationClickListener listener = PushAgent.getInstance(mContext)
                    .getPushSDKNotificationClickListener();
            if (pushMessage == null) {
                return;
            }
            TraceLog.error("pushMessage: " + pushMessage.toString());
            if (listener != null) {
                // The cast to a string map is unchecked, so the listener receives whatever object
                // was stored under "userExtra".
                Map<String, String> extraMap = (Map<String, String>) pushMessage.getExtra()
                        .get("userExtra");
                listener.dealWithCustomAction(context, extraMap);
                return;
            }
        }
    }

}
