/*
 * Handles a push message that has reached the device. It first resends notice receipts and
 * app-state reports saved in the local database. Then it shows a notification if this is the
 * primary system and schedules a randomly delayed receipt on the main thread. When the message
 * carries a userExtra entry, it broadcasts that extra. A null message does nothing, and the
 * methods share only mainHandler.
 */
package com.tortatix.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortatix.push.SdkInfoHolder;
import com.tortatix.push.bean.AppState;
import com.tortatix.push.bean.Notice;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.api.ApiUrls;
import com.tortatix.push.db.LocalDbManager;
import com.tortatix.push.manager.NotificationHelper;
import com.tortatix.push.manager.PushManager;
import com.tortatix.push.receiver.PushNotifyReceiver;
import com.tortatix.push.util.LogUtils;
import com.tortatix.push.util.AppInfoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageArrivedHandler {
    /**
     * Bound to the main looper, so delayed receipts run on the UI thread whatever thread calls
     * handleArrived; pending posts keep the context and message referenced until they fire.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void handleArrived(Context context, PushMessage pushMessage) {
        if (pushMessage != null) {
            // Saved notices are replayed on every arrival; each becomes a parameter map holding
            // only its non-empty fields, so empty values never reach the server.
            List<Notice> oldArrivedNotice = LocalDbManager.getInstance(context).getNotices();
            //上报数据库中保存的回执
            if (oldArrivedNotice != null) {
                for (Notice notice : oldArrivedNotice) {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(notice.getMsgId())) {
                        paramsMap.put("msgId", notice.getMsgId());
                    }
                    if (!TextUtils.isEmpty(notice.getIsOffline())) {
                        paramsMap.put("isOffline", notice.getIsOffline());
                    }
                    if (!TextUtils.isEmpty(notice.getApiAddr())) {
                        paramsMap.put("apiADDR", notice.getApiAddr());
                    }
                    //这里根据apiAddr不同而走不同的接口
                    if (paramsMap.containsKey("apiADDR") && paramsMap.get("apiADDR").equals(ApiUrls.msgReceiptUrl)) {
                        PushManager.getInstance().reportClick(context, paramsMap);
                    }
                    //上报点击回执
                    if (paramsMap.containsKey("apiADDR") && paramsMap.get("apiADDR").equals(ApiUrls.msgClickUrl)) {
                        PushManager.getInstance().reportArrival(context, paramsMap);
                    }
                }
            }

            //上报客户端状态
            List<AppState> oldAppState = LocalDbManager.getInstance(context).getAppStates();
            // Saved app-state records are rebuilt the same way and sent through reportMessage only
            // when their stored address equals stateUpdateUrl; others are skipped.
            if (oldAppState != null) {
                for (AppState appState : oldAppState) {
                    Map<String, String> map = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(appState.getAppId())) {
                        map.put("appId", appState.getAppId());
                    }
                    if (!TextUtils.isEmpty(appState.getPkName())) {
                        map.put("pkName", appState.getPkName());
                    }
                    if (!TextUtils.isEmpty(appState.getApiAddr())) {
                        map.put("apiADDR", appState.getApiAddr());
                    }
                    if (!TextUtils.isEmpty(appState.getState())) {
                        map.put("state", appState.getState());
                    }

                    if (map.containsKey("apiADDR") && TextUtils.equals(map.get("apiADDR"), ApiUrls.stateUpdateUrl)) {
                        PushManager.getInstance().reportMessage(context, map);
                    }
                }
            }


            // Only the primary system displays the notification, but the receipt and extra
            // broadcast below happen either way.
            if (AppInfoProvider.isPrimarySystem()) {
                // 当前系统是主用系统 显示通知
                showNotification(context, pushMessage);
                LogUtils.d("PERFECT_PUSH", "is primary system");
            } else {
                LogUtils.d("PERFECT_PUSH", "is not primary system");
            }

            sendReceiptDelayed(context, pushMessage);

            // The action includes this app's package name, and setPackage limits delivery to the
            // message's bundleId package, or to this app when bundleId is empty.
            if (pushMessage.getExtra() != null && pushMessage.getExtra().containsKey("userExtra")) {

                Intent intent = new Intent();
                intent.setAction(context.getApplicationContext().getPackageName()
                        + ".intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA");
                intent.putExtra("extra", pushMessage.getExtra().get("userExtra").toString());

                // 如果消息里没有，那么则只发给本应用
                if (!TextUtils.isEmpty(pushMessage.getBundleId())) {
                    intent.setPackage(pushMessage.getBundleId());
                } else {
                    intent.setPackage(context.getApplicationContext().getPackageName());
                }
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 消息到达后，随机延时10毫秒至15秒再发送回执到服务器
     */
    private static void sendReceiptDelayed(final Context context, final PushMessage pushMessage) {
        Random random = new Random();
        // nextInt(15000) yields 0 to 14999; the modulo folds 14991 to 14999 back to 0 to 8, so the
        // delay spans 10 to 15000 ms, e.g. 14995 gives 4 + 10 = 14 ms.
        int time = random.nextInt(15000) % 14991
                + 10;
        LogUtils.d("PERFECT_PUSH", "sendReceiptDelayed " + " time:" + time);
        // The send happens later on the main thread while handleArrived returns at once; nothing
        // in this class cancels a pending post.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReceiptToServer(context, pushMessage);
            }
        }, time);

    }

    private static void showNotification(Context context, PushMessage pushMessage) {
        LogUtils.d(context, "PERFECT_PUSH", "[" + context.getPackageName()
                + "][MessageArrivedHandler showNotification]");
        // The click intent carries the message id and the whole message; with a bundleId it
        // targets PushNotifyReceiver by class name in that package, otherwise it is only limited
        // to this app's package.
        Intent clickIntent = new Intent(context.getApplicationContext().getPackageName()
                + ".intent.action.PERFECT_PUSH_CLICKED");
        clickIntent.putExtra("msgId", pushMessage.getMsgId());
        clickIntent.putExtra("intent_extra_push_pushmessage", pushMessage);
        // 如果消息里没有，那么则只发给本应用
        if (!TextUtils.isEmpty(pushMessage.getBundleId())) {
            clickIntent.setClassName(pushMessage.getBundleId(), PushNotifyReceiver.class.getName());
        } else {
            clickIntent.setPackage(context.getApplicationContext().getPackageName());
        }
        NotificationHelper.showNotification(context, pushMessage, clickIntent);
    }


    /**
     * 向服务器发送到达回执
     */
    private static void sendReceiptToServer(final Context context, final PushMessage pushMessage) {

        // Sends msgId and the offline flag once; success and failure are only logged, with no
        // retry or local storing here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgId", pushMessage.getMsgId());
        params.put("isOffline", pushMessage.getOffline());
        PushManager.getInstance().reportClickWithCallback(context, params, new SdkInfoHolder.FailureListener() {
            @Override
            public void onSuccess() {
                LogUtils.d(context, "PERFECT_PUSH", "[" + context.getPackageName()
                        + "][MessageArrivedHandler sendReceiptToServer Success] PushMessage:" + pushMessage.toString());
            }

            @Override
            public void onFailure(int code) {
                LogUtils.e(context, "PERFECT_PUSH", "[" + context.getPackageName()
                        + "][MessageArrivedHandler sendReceiptToServer Fail] PushMessage:" + pushMessage.toString());
            }

        });

    }
}
