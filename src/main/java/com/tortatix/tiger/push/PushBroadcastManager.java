/*
 * Routes push messages to the screen they point at. A message arrives either as a broadcast
 * carrying ACTION, whose JSON "rawData" extra is rebuilt into a UMessage and whose type comes from
 * an int extra, or from a notification click through taskCustomAction, which reads the type from
 * the message's "t" extra. Both paths end in dealCore, which records the click and then picks a
 * handler by type. Unknown types and several missing-data cases fall back to the main tab screen.
 * Every launch sets FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity.
 */
package com.tortatix.tiger.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.GameDetailActivity;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.information.InformationListActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.welfare.bean.Welfare;
import com.tortatix.tiger.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastManager extends BroadcastReceiver {

	public static final String ACTION = "tiger_push_action";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			UMessage msg = null;
			String rawData = intent.getStringExtra("rawData");
			try {
				JSONObject jsonObject = new JSONObject(rawData);
				msg = new UMessage(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A missing type extra yields -1, which reaches the default branch of dealCore.
			int type = intent.getIntExtra(PushConstants.P_TYPE, -1);
			dealCore(context, type, msg);
		}
	}

	public static void taskCustomAction(Context context, UMessage msg) {
		// -1 is used when "t" is absent or not a number; for example "t"="2" routes to the post
		// detail screen, while "t"="x" is swallowed by the empty catch and lands on the main tab.
		int type = -1;
		try {
			if (msg != null && msg.extra != null && msg.extra.containsKey("t")) {
				type = Integer.parseInt(msg.extra.get("t"));
			}
		} catch (Exception e) {
		}
        dealCore(context, type, msg);
	}

	public static void dealCore(Context context, int type, UMessage msg) {
		// The click is tracked before routing, for every type, including unknown ones.
		UTrack.getInstance(context).trackMsgClick(msg);
		switch (type) {
			case PushConstants.FORUM_NOTE: {
				pushToPostDetail(msg, type, context);
				break;
			}
			case PushConstants.GAME_TAB: {
				pushToGameTab(msg, type, context);
				break;
			}
			case PushConstants.APP_MAIN: {
				pushToAppMain(msg, type, context);
				break;
			}
			case PushConstants.INFROMATION_LIST: {
				pushToImformationDetail(msg, type, context);
				break;
			}
			case PushConstants.WELFARE_DETAIL: {
				pushToWelfareDetail(msg, type, context);
				break;
			}
			case PushConstants.WELFARE_TAB: {
				pushToWelfareTab(msg, type, context);
				break;
			}
			case PushConstants.CUSTOM_DEFINATION: {
				pushToCustom(msg, type, context);
				break;
			}
			case PushConstants.PUSH_SIGN: {
				pushToSign(msg, type, context);
				break;
			}
			case PushConstants.PUSH_SHOP: {
				pushToShop(msg, type, context);
				break;
			}

			// Any code not listed in PushConstants, including -1, opens the main tab.
			default: {
				pushToAppMain(msg, type, context);
				break;
			}
		}
	}

	/**
	 * Same target as pushToAppMain: main tab index 3, with the push type attached as an extra.
	 */
	private static void pushToSign(UMessage msg, int type, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainTabActivity.class);
		intent.putExtra("tabIndex", 3);
		intent.putExtra(PushConstants.P_TYPE, type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * An empty or absent "url" extra falls back to the main tab; otherwise the URL opens in
	 * PushWebActivity.
	 */
	private static void pushToCustom(UMessage msg, int type, Context context) {
		String url = "";
		if (msg.extra != null && msg.extra.containsKey("url")) {
			url = msg.extra.get("url");
		}
		if (!StringUtils.isEmpty(url)) {
			Intent intent = PushWebActivity.getStartIntent(context, url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent != null) {
				context.startActivity(intent);
			}
		} else {
			pushToAppMain(msg, type, context);
		}
	}

	private static void pushToAppMain(UMessage msg, int type, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainTabActivity.class);
		intent.putExtra("tabIndex", 3);
		intent.putExtra(PushConstants.P_TYPE, type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens game detail only when an "aid" extra exists, passing an empty second argument; without
	 * "aid" nothing is started.
	 */
	private static void pushToGameTab(UMessage msg, int type, Context context) {
		if (msg.extra != null && msg.extra.containsKey("aid")) {
			String appId = msg.extra.get("aid");
			Intent it = GameDetailActivity.getLaunchIntent(context, appId, "");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	/**
	 * Requires a "wt" extra, and without it the main tab opens; with a null extra map nothing
	 * happens. A non-numeric "wt" leaves welfareType at 0, and a missing "wid" or "wu" leaves a
	 * single space or an empty string.
	 */
	private static void pushToWelfareDetail(UMessage msg, int type, Context context) {
		if (msg.extra != null) {
			if (msg.extra.containsKey("wt")) {
				int welfareType = 0;
				try {
					welfareType = Integer.parseInt(msg.extra.get("wt"));

				} catch (Exception e) {
				}
				String welfareId = " ";
				if (msg.extra.containsKey("wid")) {
					welfareId = msg.extra.get("wid");
				}

				String webWelfareUrl = "";
				if (msg.extra.containsKey("wu")) {
					webWelfareUrl = msg.extra.get("wu");
				}

				Welfare welfare = new Welfare();
				welfare.welfareType = welfareType;
				welfare.welfareId = welfareId;
				welfare.webWelfareUrl = webWelfareUrl;

			} else {
				pushToAppMain(msg, type, context);
			}
		}
	}

	/**
	 * Opens the main tab at index 2, unlike the index 3 used by pushToAppMain.
	 */
	private static void pushToWelfareTab(UMessage msg, int type, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainTabActivity.class);
		intent.putExtra("tabIndex", 2);
		intent.putExtra(PushConstants.P_TYPE, type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The "tid" extra must parse as an int; a non-numeric value throws inside the try and, like a
	 * missing "tid", falls back to the main tab.
	 */
	private static void pushToPostDetail(UMessage msg, int type, Context context) {
		if (msg.extra != null && msg.extra.containsKey("tid")) {
			try {
				Intent it = PostDetailActivity.getLaunchIntent(context, Integer.parseInt(msg.extra.get("tid")));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} catch (Exception e) {
				pushToAppMain(msg, type, context);
			}
		} else {
			pushToAppMain(msg, type, context);
		}
	}

	/**
	 * A non-empty "url" takes priority over "aid": with both present the detail page loads the
	 * URL, with only "aid" the information list opens, and with neither the main tab opens.
	 */
	private static void pushToImformationDetail(UMessage msg, int type, Context context) {
		String url = "";
		String aid = "";
		if (msg.extra != null && msg.extra.containsKey("url")) {
			url = msg.extra.get("url");
		}
		if (msg.extra != null && msg.extra.containsKey("aid")) {
			aid = msg.extra.get("aid");
		}
		if (!StringUtils.isEmpty(url)) {
			Intent intent = InformationDetailActivity.getStartIntent(context, url, "资讯详情", "", "", "");
			intent.putExtra(PushConstants.P_TYPE, type);
			intent.putExtra("PARAM_LOAD_URL", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			if (!StringUtils.isEmpty(aid)) {
				// Jump To InformationList
				Intent it = InformationListActivity.getStartIntent(context, aid);
				it.putExtra(PushConstants.P_TYPE, type);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else {
				pushToAppMain(msg, type, context);
			}
		}
	}

	private static void pushToShop(UMessage msg, int type, Context context) {
		String pid = "";
		if (msg.extra != null && msg.extra.containsKey("pid")) {
			pid = msg.extra.get("pid");
		}
		// A pid of "0" counts as missing, so both it and an empty pid open main tab index 2
		// instead of shop detail.
		if (!TextUtils.isEmpty(pid) && !"0".equals(pid)) {
			// Jump To ShopDetail
			Intent it = ShopDetailActivity.getStartIntent(context, Long.parseLong(pid));
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} else {
			// Jump To MainTabPage
			Intent it = MainTabActivity.getStartActivity(context, 2);
			it.putExtra(PushConstants.P_TYPE, type);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}
}
