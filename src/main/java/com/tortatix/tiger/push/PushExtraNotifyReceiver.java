/*
 * Handles the app's two push broadcasts. A GET_MESSAGE_ACTION intent carries the push extras as a
 * JSON string; they are turned into a map on a new PushMessage and posted through
 * NotificationMgr.notify. Tapping that notification comes back as a GOTO_ACTION intent carrying
 * push_type and push_msg_content. dealWithMessage maps the type to a screen, and each route reads
 * its keys from the message extras, falling back to a MainTabActivity screen when the keys it
 * needs are missing. Every started activity gets FLAG_ACTIVITY_NEW_TASK because it is launched
 * from the receiver's context, not from an Activity.
 */
package com.tortatix.tiger.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvetro.util.LogUtils;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.information.InformationListActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushExtraNotifyReceiver extends BroadcastReceiver {
	private final String TAG = "PushExtraNotifyReceiver";
	/**
	 * Action of the tap broadcast built by NotificationMgr.notify.
	 */
	public static final String GOTO_ACTION = "com.tortatix.tiger.intent.action.GO_TO";
	/**
	 * Action of the incoming broadcast whose "extra" string holds the push payload as JSON.
	 */
	public static final String GET_MESSAGE_ACTION = "com.tortatix.tiger.intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA";

	@Override
	public void onReceive(Context context, Intent intent) {		
		LogUtils.d(TAG, "onReceive--------------收到extra的消息了");
		LogUtils.i(TAG, "[" + context.getPackageName() + "] PushExtraNotifyReceiver onReceive()");
		LogUtils.d(TAG, "intent.getAction()--------"+ intent.getAction());
		String action = intent.getAction();
		if (TextUtils.equals(GET_MESSAGE_ACTION, action)) {
			String extra =  intent.getStringExtra("extra");
			if (!TextUtils.isEmpty(extra)) {
				LogUtils.i(TAG, "Received Push Extra Data: " + intent.getStringExtra("extra"));
                // Only the extras are set; title and content stay as the no-argument constructor
                // leaves them.
                PushMessage message = new PushMessage();
                // On a JSON error the stack trace is printed and the message is still posted,
                // without the extras map set.
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    message.setExtra(GsonUtils.jsonToMap(jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NotificationMgr.notify(context, message);
			}
		} else if (TextUtils.equals(GOTO_ACTION, action)) {
			// A missing push_type reads as 0 and goes through the same switch as any other code.
			dealWithMessage(context, intent.getIntExtra("push_type", 0),
					(PushMessage) intent.getSerializableExtra("push_msg_content"));
		}
	}
		
	/**
	 * default sits just above APP_MAIN, so any code not listed falls through into the main-tab
	 * route.
	 */
	public static void dealWithMessage(Context context, int type, PushMessage message){
    switch (type) {
      case PushConstants.INFROMATION_LIST:
        pushToImformationDetail(message, type, context);
        break;
      case PushConstants.FORUM_NOTE:
        pushToPostDetail(message, type, context);
        break;
      case PushConstants.PUSH_SIGN:
        pushToSign(type, context);
        break;
      case PushConstants.PUSH_SHOP:
        pushToShop(message, type, context);
        break;
      case PushConstants.CUSTOM_DEFINATION:
        pushToCustom(message, type, context);
        break;
      default:
      case PushConstants.APP_MAIN:
        pushToAppMain(type, context);
        break;
    }
	}
	
    /**
     * url takes precedence over aid: a non-empty url opens the web detail screen, otherwise a
     * non-empty aid opens the list for that id, otherwise the main tab. Values are read with
     * toString, so a numeric aid such as 7 becomes "7".
     */
    private static void pushToImformationDetail(PushMessage message, int type, Context context) {
                String url = "";
                String aid = "";
                if(message.getExtra() != null
                        && message.getExtra().containsKey("url")){
                    url = message.getExtra().get("url").toString();
                }
                if(message.getExtra() != null
                        && message.getExtra().containsKey("aid")){
                    aid = message.getExtra().get("aid").toString();
                }
                if(!StringUtils.isEmpty(url)){
                    ///跳转到资讯详情--网页
                    Intent intent = InformationDetailActivity.getStartIntent(context, url, "资讯详情", "","","");
                    intent.putExtra("push_type", type);
                    intent.putExtra("PARAM_LOAD_URL", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if(!StringUtils.isEmpty(aid)){
                    ///跳转到资讯列表
                    Intent intent = InformationListActivity.getStartIntent(context, aid);
                    intent.putExtra("push_type", type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    ///默认跳转到APP主页
                    pushToAppMain(type, context);
                }
    }
    
    /**
     * tid must parse as an int; a value such as "12a" throws inside the try, and that failure,
     * like any other while launching, sends the user to the main tab instead.
     */
    private static void pushToPostDetail(PushMessage message, int type, Context context) {		
		if (message.getExtra() != null
                && message.getExtra().containsKey("tid")) {
            try {
                int tid = Integer.parseInt(message.getExtra().get("tid").toString());
                Intent intent = PostDetailActivity.getLaunchIntent(context, tid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            	pushToAppMain(type, context);
            }
        } else {
        	pushToAppMain(type, context);
        }
	}
	
	/**
	 * Opens MainTabActivity at tab index 3, passing the type on as push_type.
	 */
	private static void pushToAppMain(int type, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainTabActivity.class);
        intent.putExtra("tabIndex", 3);
        intent.putExtra("push_type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	/**
	 * Checking for an empty url first matters because PushWebActivity.getStartIntent throws
	 * IllegalArgumentException for a null or empty url.
	 */
	private static void pushToCustom(PushMessage message, int type, Context context) {
                String url = "";
                if(message.getExtra() != null
                        && message.getExtra().containsKey("url")){
                    url = message.getExtra().get("url").toString();
                }
                if(!StringUtils.isEmpty(url)){
                    Intent newIntent = PushWebActivity.getStartIntent(context, url);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(newIntent != null){
                        context.startActivity(newIntent);
                    }
                } else {
                    /// 默认跳转到APP主页
                	pushToAppMain(type, context);
                }
	}
	
	/**
	 * Builds the same intent as pushToAppMain: MainTabActivity at tab 3 with push_type.
	 */
	private static void pushToSign(int type, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainTabActivity.class);
        intent.putExtra("tabIndex", 3);
        intent.putExtra("push_type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	/**
	 * A pid of "0" is handled like a missing one and opens the main tab at index 2; any other pid
	 * is parsed as a long, so "42" opens shop detail 42.
	 */
	private static void pushToShop(PushMessage message, int type, Context context) {
        String pid = "";
        if(message.getExtra() != null && message.getExtra().containsKey("pid")){
            pid = message.getExtra().get("pid").toString();
        }
        if (!TextUtils.isEmpty(pid) && !"0".equals(pid)) {
            Intent intent = ShopDetailActivity.getStartIntent(context, Long.parseLong(pid));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = MainTabActivity.getStartActivity(context, 2);
            intent.putExtra("push_type", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }			
	}		
}
