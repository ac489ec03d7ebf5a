/*
 * Customises how the push SDK shows incoming messages. Custom messages are first handled by the
 * superclass and then passed to NotificationMgr, while notification messages are left to the
 * superclass. getNotification builds each notification from a RemoteViews layout, choosing the
 * dark or light variant to match the status bar, and fills in the message title and text.
 */
package com.tortatix.tiger.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.tortatix.tiger.R;

public class MyUmengMessageHandler extends UmengMessageHandler {

	@Override
	public void dealWithCustomMessage(final Context context, final UMessage msg) {
		super.dealWithCustomMessage(context, msg);
		NotificationMgr.notify(context, msg);
	}

	@Override
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		super.dealWithNotificationMessage(context, msg);
	}

	@Override
	public Notification getNotification(Context context, UMessage msg) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		RemoteViews mRemoteViews;
		if (NotificationMgr.isDarkNotificationBar(context)) {
			mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_tiger_notification_bg_black);
		} else {
			mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_tiger_notification_bg_white);
		}
		mRemoteViews.setTextViewText(R.id.notification_title, msg.title);
		mRemoteViews.setTextViewText(R.id.notification_text, msg.text);
		builder.setContent(mRemoteViews);
		Notification mNotification = builder.build();
		// Auto-cancel removes the notification once it is tapped; the defaults are OR-ed in so
		// that vibration and sound are added to any defaults already set.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.icon = R.drawable.tiger_push_icon;
		mNotification.tickerText = msg.title;
		mNotification.contentView = mRemoteViews;

		return mNotification;
	}
}
