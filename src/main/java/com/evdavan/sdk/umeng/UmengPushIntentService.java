/*
 * Receives push messages, parses the intent's "body" extra as JSON into a UMessage, registers a
 * click handler with PushManager, then passes the message to messageHandler. For builder_id 1,
 * messageHandler builds a notification from a custom layout; for any other id it uses the
 * library's default. Custom messages are tracked as clicked and shown as a toast on the main
 * thread. Tapping a notification launches the app. When the message extras hold a positive numeric
 * msg_id, the tap also asks PushManager to open that message.
 */
package com.evdavan.sdk.umeng;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.Logger;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * UmengPush接收到的Service继承自UmengBaseIntentService。
 */
public class UmengPushIntentService extends UmengBaseIntentService {
    private static final String TAG = UmengPushIntentService.class.getSimpleName();

    /**
     * 0点<br>
     * 1点<br>
     * 2点<br>
     * 3点<br>
     * ..22点<br>
     * 23点
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Decides how each incoming message is displayed; handleMessage in onMessage routes into one
     * of the two overrides below.
     */
    private UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public Notification getNotification(Context context, UMessage uMessage) {
            Notification notification = null;
            // Only builder_id 1 gets the custom RemoteViews layout; any other id falls back to the
            // library's default notification.
            switch (uMessage.builder_id) {
                case 1:
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    // Layout and view ids are resolved by name at runtime through ResourceUtil
                    // instead of compiled R constants.
                    RemoteViews evdavanMy = new RemoteViews(context.getPackageName(), ResourceUtil.getResourceId(context,
                            "lib_push_notification", "layout"));
                    evdavanMy.setTextViewText(ResourceUtil.getResourceId(context, "notification_title", "id"), uMessage.title);
                    evdavanMy.setTextViewText(ResourceUtil.getResourceId(context, "notification_text", "id"), uMessage.text);
                    // The time shown is the moment the notification is built, formatted as
                    // yyyy-MM-dd HH:mm. It is not a time carried by the message.
                    evdavanMy.setTextViewText(ResourceUtil.getResourceId(context, "notification_time", "id"),
                            dateFormat.format(System.currentTimeMillis()));
                    builder.setContent(evdavanMy);
                    builder.setTicker(uMessage.ticker);
                    notification = builder.build();
                    // Sets icon, ticker and content view directly on the built Notification,
                    // overriding what the builder produced. A defaults value of 1 equals
                    // Notification.DEFAULT_SOUND.
                    notification.icon = ResourceUtil.getResourceId(context, "lib_logo_evdavan", "drawable");
                    notification.tickerText = uMessage.ticker;
                    notification.defaults = 1;
                    notification.contentView = evdavanMy;
                    break;
                default:
                    notification = super.getNotification(context, uMessage);
            }
            return notification;
        }

        @Override
        public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
            // Posting to a Handler on the main looper makes both the click tracking and the Toast
            // run on the main thread.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(uMessage);
                    Toast.makeText(context, uMessage.custom, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * A single instance, registered again with PushManager each time onMessage runs.
     */
    ClickHandler clickHandler = new ClickHandler();

    /**
     * Returns extra's msg_id parsed as a long. Returns 0 when the key is absent or not numeric,
     * and logs the parse error. For example, "42" gives 42 and "abc" gives 0.
     */
    private static long getMsgId(UMessage uMessage) {
        Map<String, String> extra = uMessage.extra;
        if (extra.containsKey("msg_id")) {
            try {
                return Long.parseLong(extra.get("msg_id"));
            } catch (NumberFormatException e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        return 0;
    }

    private final class ClickHandler extends UmengNotificationClickHandler {
        @Override
        public void launchApp(Context context, UMessage message) {
            super.launchApp(context, message);
            long msgId = getMsgId(message);
            // Only positive ids are opened, so the 0 returned for a missing or invalid id never
            // reaches PushManager.
            if (msgId > 0) {
                PushManager.getInstance().openMessage(context, msgId);
            }
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            String taskId = intent.getStringExtra("id");
            // A null or malformed body makes the JSONObject constructor throw. The catch below
            // then logs it, and no notification is shown.
            UMessage msg = new UMessage(new JSONObject(message));
            Logger.d(TAG, "message=" + message);
            // clickHandler is registered before the message is displayed, so a tap on the
            // resulting notification reaches launchApp above.
            PushManager.getInstance().init(context).setNotificationClickHandler(clickHandler);
            messageHandler.handleMessage(context, msg);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }
}
