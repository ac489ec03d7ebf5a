package com.tortatix.tiger.util;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

/**
 * 自有统计（dfga）的入口：应用启动时初始化，页面和按钮事件按事件id上报（事件id见DfgaEventId）
 */
public class DfgaUtils {
    /**
     * 统计任务号
     */
    private static final int TASK_ID = 1;
    private static final int APP_ID = 10021;
    private static final int CHANNEL_ID = 1;

    public static void initApp(Context context) {
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), TASK_ID, APP_ID, CHANNEL_ID,
                DeviceUtils.getVersion(context));
    }

    /**
     * 上报事件；未初始化时先初始化
     */
    public static void uploadEvent(Context context, String eventId) {
        if (DfgaPlatform.getInstance().isUninitialized()) {
            initApp(context);
        }
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), TASK_ID, eventId,
                new HashMap<String, String>());
    }

    /**
     * 上报事件，事件id由格式串和参数拼成
     */
    public static void uploadEvent(Context context, String eventIdFormat, Object... args) {
        uploadEvent(context, String.format(eventIdFormat, args));
    }

    /**
     * 退出应用时调用。已记录的事件留在本地库中，由统计的定时上传发出，这里没有要释放的东西。
     */
    public static void release(Context context) {
    }
}
