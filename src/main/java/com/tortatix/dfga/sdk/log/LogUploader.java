package com.tortatix.dfga.sdk.log;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.alarm.PreferenceStore;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadInfoResult;
import com.tortatix.dfga.sdk.db.DfgaDbHelper;
import com.tortatix.dfga.sdk.net.UploadClient;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传：客户端日志为本地保存的事件，按每批条数分批上传，成功的批次从本地删除，
 * 失败的留到下一次；监控日志为设备信息报告。
 */
public class LogUploader {
    private static final String TAG = "Dfga_LogUploader";
    /** 服务端返回的成功码 */
    public static final int RESULT_OK = 1;
    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    /**
     * 监控日志与客户端日志都上传
     */
    public void upload(Context context) {
        upload(context, false);
        upload(context, true);
    }

    /**
     * @param clientLog true 上传客户端日志（事件），false 上传监控日志（设备信息）
     */
    public synchronized void upload(Context context, boolean clientLog) {
        DfgaDbHelper db = DfgaPlatform.getInstance().getDbHelper();
        if (db == null || context == null) {
            return;
        }
        new PreferenceStore(context);
        if (PreferenceStore.isUploadStopped()) {
            Logger.info(TAG, "upload stopped by config");
            return;
        }
        DeviceInfo deviceInfo = db.latestDevice();
        UploadClient client = new UploadClient(context);
        if (!clientLog) {
            UploadInfoResult result = client.uploadDeviceInfo(deviceInfo, new ArrayList<Event>());
            Logger.debug(TAG, "device report: " + (result == null ? null : result.getResult()));
            return;
        }
        int piece = PreferenceStore.getPiece();
        while (true) {
            List<Event> events = db.oldestEvents(piece);
            if (events.isEmpty()) {
                return;
            }
            UploadInfoResult result = client.uploadDeviceInfo(deviceInfo, events);
            if (result == null || result.getResult() != RESULT_OK) {
                // kept for the next batch
                Logger.info(TAG, "upload failed, " + events.size() + " events kept: " + (result == null ? null : result.getMessage()));
                return;
            }
            db.events().delete(events);
            Logger.debug(TAG, "uploaded " + events.size() + " events");
        }
    }
}
