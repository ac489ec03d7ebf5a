/*
 * Handles taps on push notifications; only custom actions add behaviour, sending the message
 * through PushBroadcastManager.taskCustomAction after the superclass runs, while every other
 * override just delegates to the superclass.
 */
package com.tortatix.tiger.push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyUmengNotificationClickHandler extends UmengNotificationClickHandler {

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		super.dealWithCustomAction(context, msg);
		PushBroadcastManager.taskCustomAction(context, msg);
	}

	@Override
	public void handleMessage(Context context, UMessage msg) {
		super.handleMessage(context, msg);
	}

	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);
	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		super.openActivity(context, msg);
	}

	@Override
	public void openUrl(Context context, UMessage msg) {
		super.openUrl(context, msg);
	}
}
