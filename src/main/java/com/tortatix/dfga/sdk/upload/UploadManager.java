package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.alarm.AlarmScheduler;
import com.tortatix.dfga.sdk.alarm.PreferenceStore;
import com.tortatix.dfga.sdk.bean.Config;
import com.tortatix.dfga.sdk.bean.Result;
import com.tortatix.dfga.sdk.log.LogUploader;
import com.tortatix.dfga.sdk.net.UploadClient;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程上传：完整上传先取配置（上传间隔、每批条数），再上传日志；
 * 每次上传后按间隔设下一次定时。
 */
public class UploadManager {
    private static final String TAG = "Dfga_UploadManager";
    private static final UploadManager instance = new UploadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * 完整上传：取配置，上传监控与客户端日志，设定下一次定时
     */
    public void upload(final Context context) {
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchConfig(appContext);
                    LogUploader.getInstance().upload(appContext);
                    AlarmScheduler.getInstance().scheduleAlarm(appContext);
                } catch (Exception e) {
                    Logger.error(TAG, "upload error: " + e);
                }
            }
        });
    }

    /**
     * 按服务收到的动作上传剩余的事件，设定下一次定时
     */
    public void upload(final Context context, final String action) {
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!UploadEventService.ACTION_MONITOR_LOG_UPLOAD.equals(action)) {
                        LogUploader.getInstance().upload(appContext, true);
                    }
                    AlarmScheduler.getInstance().scheduleAlarm(appContext);
                } catch (Exception e) {
                    Logger.error(TAG, "upload error: " + e);
                }
            }
        });
    }

    private void fetchConfig(Context context) {
        new PreferenceStore(context);
        UploadClient client = new UploadClient(context);
        for (int taskId = 1; taskId <= 3; taskId++) {
            int appId = PreferenceStore.getTaskAppId(taskId);
            if (appId == 0) {
                continue;
            }
            Result result = client.fetchConfig(taskId, appId);
            if (result == null) {
                continue;
            }
            PreferenceStore.setUploadStopped(result.getResult() != LogUploader.RESULT_OK);
            Config config = result.getData();
            if (config != null) {
                PreferenceStore.setIntervalTime(config.getInterval());
                PreferenceStore.setPiece(config.getPieceSize());
            }
            Logger.debug(TAG, "config: " + result);
        }
    }
}
