/*
 * Builds a system notification from a push message's title and content and posts it; tapping it
 * sends the given intent as a broadcast. The small icon comes from a configured constant, or from
 * the icon resolver when that constant is zero. From Android 8.0 (API 26) a channel is registered
 * before posting, while older versions use the legacy builder. The request code and the
 * notification id are drawn from a Random seeded with the current time, so posts made in different
 * milliseconds normally get separate slots rather than replacing each other.
 */
package com.tortatix.push.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tortatix.push.Constants;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.util.LogUtils;
import com.tortatix.push.util.TraceLog;

import java.util.Random;

public class NotificationHelper {

    public static void showNotification(Context context, PushMessage message, Intent intent) {
        if (message != null) {
            String titleString = message.getTitle();
            String messageString = message.getContent();

            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // The random request code keeps this PendingIntent apart from earlier ones, so
            // FLAG_UPDATE_CURRENT does not overwrite another notification's extras. FLAG_IMMUTABLE
            // stops the sender from filling in or altering the intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    new Random(System.currentTimeMillis()).nextInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification;
            TraceLog.error(intent.getStringExtra("msgId"));
            int smallIconId;
            // Zero means no icon was configured, so the resolver is asked instead.
            if (Constants.NOTIFY_ICON_ID != 0) {
                smallIconId = Constants.NOTIFY_ICON_ID;
            } else {
                smallIconId = IconResolver.getInstance().getIconId(context);
            }
            LogUtils.d("PERFECT_PUSH", "notificationBuilder = title:" + titleString +
                    "   messageString:" + messageString + "    SmallIcon:" + smallIconId);
            // Channels do not exist below API 26, so the deprecated builder and getNotification
            // are used here, with the default sound.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification = new Notification.Builder(context)
                        .setContentTitle(titleString)
                        .setContentIntent(pendingIntent)
                        .setContentText(messageString)
                        .setTicker(messageString)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(smallIconId)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                smallIconId)).getNotification();
                // Auto-cancel dismisses the notification once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The notification is already built at this point, so a missing manager drops it
                // silently.
                if (manager == null) {
                    return;
                }
                manager.notify(new Random(System.currentTimeMillis()).nextInt(),
                        notification);
            } else {
                String channelId = "pw_push_channelId";
                String channelName = "pw_push_channel";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notification = new Notification.Builder(context, channelId)
                        .setSmallIcon(smallIconId)
                        .setContentTitle(titleString)
                        .setContentText(messageString)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                smallIconId)).build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (manager == null) {
                    return;
                }
                // Registering an existing channel id again does not reset the user's settings for
                // it, so doing this on every post is harmless.
                manager.createNotificationChannel(channel);
                manager.notify(new Random(System.currentTimeMillis()).nextInt(),
                        notification);
            }
        } else {
            // A null message is logged, and nothing is posted.
            LogUtils.e("Notify", "showNotification message is null!!!!!");
        }

    }

}
