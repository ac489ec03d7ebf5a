/*
 * Reacts to a tap on a push notification. It reports the click for the message id, launches the
 * app when PushAgent's setting allows, and then broadcasts the message inside this app. The steps
 * run in that order, and none waits for the report's result.
 */
package com.tortatix.push.handler;

import android.content.Context;
import android.content.Intent;

import com.tortatix.push.PushAgent;
import com.tortatix.push.SdkInfoHolder;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.manager.PushManager;
import com.tortatix.push.util.TraceLog;

import java.util.HashMap;
import java.util.Map;

public class NotificationClickHandler {
	
	public static void handleClick(Context context, PushMessage message){
    	TraceLog.error("notify message ID:" + message.getMsgId());

    	//回执
    	sendClickReceipt(context, message.getMsgId());

    	//开启应用
    	if(PushAgent.getInstance(context).isOpenAppAfterClickNotification()){
    		openApp(context, context.getPackageName(), message);
    	}
    	
    	//向用户应用广播
    	broadcastClick(context, message);
		
	}

	private static void sendClickReceipt(Context context, String msgId) {

		// msgId is captured by the anonymous listener, so it must stay effectively final; the
		// outcome is only traced, not retried here.
		final String flowIDName = "msgId";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(flowIDName, msgId);
        PushManager.getInstance().reportArrivalWithCallback(context, paramsMap, new SdkInfoHolder.RetryListener() {
            @Override
            public void onSuccess() {
                TraceLog.info("send message: [" + msgId + "] click receipt success.");
            }

            @Override
            public void onFailure(int code) {
                TraceLog.error("send message: [" + msgId + "] click receipt failed.");
            }
        });
	}

	private static void openApp(Context context, String pkName, PushMessage message) {
		// Returns null when the package has no launcher activity, in which case nothing is
		// started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
		if(intent != null){
			// NEW_TASK is needed because context need not be an Activity; CLEAR_TOP with
			// SINGLE_TOP reuses an existing instance of the activity instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
		              Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 发送广播通知
	 */
	private static void broadcastClick(Context context, PushMessage pushMessage){
		
		Intent intent = new Intent();
        intent.setAction(context.getApplicationContext().getPackageName()
                + ".intent.action.PUSH_CLICKED_BROADCAST_INTENT_ACTION_FLAG_WITH_LISTENER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage keeps the broadcast inside this app; receivers read the message from the
        // pushMessage extra.
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("pushMessage", pushMessage);
        context.sendBroadcast(intent);
        
	}


}
