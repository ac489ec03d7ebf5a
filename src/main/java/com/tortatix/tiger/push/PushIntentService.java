/*
 * Handles an incoming push by parsing its JSON "body" extra into a UMessage and passing it to
 * NotificationMgr; any failure is logged rather than rethrown.
 */
package com.tortatix.tiger.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.tortatix.tiger.common.Constants;

import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService {

	private static final String TAG = PushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			// Malformed JSON in the body throws JSONException, which lands in the catch below, so
			// no notification is shown.
			UMessage msg = new UMessage(new JSONObject(message));
			if (Constants.OFFLINE) Log.e("ljq", "PushIntentService");
			NotificationMgr.notify(context, msg);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
