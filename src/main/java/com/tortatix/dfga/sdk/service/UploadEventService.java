/*
 * Runs queued upload intents one at a time on the IntentService worker thread, then starts the
 * batch upload once the queue is done and the service is destroyed. onHandleIntent records each
 * distinct action, sets the static isFirstStart flag from the intent type, and starts a client,
 * monitor or combined LogUploader upload when the action matches one. onDestroy then runs either
 * one full UploadManager upload or one upload per recorded action. Both steps return early while
 * DfgaPlatform reports it is uninitialized.
 */
package com.tortatix.dfga.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.upload.UploadManager;
import com.tortatix.dfga.sdk.log.LogUploader;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处理事件数据上传的异步服务
 */
public class UploadEventService extends IntentService {

    public UploadEventService() {
        super("uploadService");
    }
    public UploadEventService(String name) {
        super(name);
        Logger.info(TAG, "upload service create: " + name);
    }

    public static final String FLAG_FIRST_START = "firstStart";
    public static final String ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD = "ClientAndMonitorLogUploadEventAction";
    public static final String ACTION_CLIENT_LOG_UPLOAD = "ClientLogUploadEventAction";
    public static final String ACTION_MONITOR_LOG_UPLOAD = "MonitorLogUploadEventAction";
    public static final String ACTION_CLIENT_OR_MONITOR_LOG_UPLOAD = "ClientOrMonitorLogUploadEventAction";
    private static final String TAG = "Dfga_Service";

    /**
     * Static, so it carries over between service instances in one process; each handled intent
     * overwrites it, and the first full upload in onDestroy clears it.
     */
    private static boolean isFirstStart = true;
    /**
     * Per instance, so onDestroy sees only the actions handled since this instance was created.
     */
    private List<String> actions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "upload service onCreate, currentTime = " + TimeUtil.now() + ", isFirstStart = " + isFirstStart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "upload completed. Service onDestroy, currentTime = " + TimeUtil.now() + ", isFirstStart = " + isFirstStart);
        if (DfgaPlatform.getInstance().isUninitialized()) {
            return;
        }
        // The last handled intent decides: type firstStart gives one upload without an action, and
        // any other type gives one upload per recorded action.
        if(isFirstStart){
            UploadManager.getInstance().upload(this);
            isFirstStart = false;
        }else {
            Logger.info("upload service actions = " + Arrays.toString(actions.toArray()));
            for (String action:actions) {
                UploadManager.getInstance().upload(this, action);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (DfgaPlatform.getInstance().isUninitialized()) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Logger.debug("upload service: " + action + ", type = " + type);
        Logger.info("upload service, currentTime = " + TimeUtil.now());
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Duplicate actions are stored once, so each one is uploaded once in onDestroy.
        if(!actions.contains(action)){
            actions.add(action);
        }

        isFirstStart = FLAG_FIRST_START.equals(type);
        try {
            // ACTION_CLIENT_OR_MONITOR_LOG_UPLOAD matches no branch here, but it is still recorded
            // above and passed to UploadManager in onDestroy.
            if (ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD.equals(action)) {
                LogUploader.getInstance().upload(this);
            } else if (ACTION_CLIENT_LOG_UPLOAD.equals(action)) {
                LogUploader.getInstance().upload(this, true);
            } else if (ACTION_MONITOR_LOG_UPLOAD.equals(action)) {
                LogUploader.getInstance().upload(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "DfgaSDK uploadClientAndMonitorEvents error: " + e.getMessage());
        }
    }

}
