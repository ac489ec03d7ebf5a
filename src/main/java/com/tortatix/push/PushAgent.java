package com.tortatix.push;

import android.content.Context;

import com.tortatix.push.manager.PushManager;
import com.tortatix.push.util.TraceLog;

import java.util.Map;

/**
 * 推送SDK入口：启动（鉴权、拉取证书、同步应用信息）与通知点击的设置
 */
public final class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean openAppAfterClickNotification = true;
    private PushSDKNotificationClickListener clickListener;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * 启动推送：鉴权成功后拉取对接通道证书并同步应用信息
     */
    public void start() {
        PushManager.getInstance().auth(context, new SdkInfoHolder.CompletionListener() {
            @Override
            public void onSuccess() {
                TraceLog.info("auth success");
                PushManager.getInstance().fetchCertificate(context, new SdkInfoHolder.ResultListener() {
                    @Override
                    public void onSuccess(String xmAppId, String xmAppKey) {
                        TraceLog.info("certificate: " + xmAppId);
                    }

                    @Override
                    public void onFailure(int code) {
                        TraceLog.error("certificate failed: " + code);
                    }
                });
                PushManager.getInstance().syncAppInfo(context, null);
            }

            @Override
            public void onFailure(int code) {
                TraceLog.error("auth failed: " + code);
            }
        });
    }

    public boolean isOpenAppAfterClickNotification() {
        return openAppAfterClickNotification;
    }

    public void setOpenAppAfterClickNotification(boolean open) {
        openAppAfterClickNotification = open;
    }

    public PushSDKNotificationClickListener getPushSDKNotificationClickListener() {
        return clickListener;
    }

    public void setPushSDKNotificationClickListener(PushSDKNotificationClickListener listener) {
        clickListener = listener;
    }

    public interface PushSDKNotificationClickListener {
        void dealWithCustomAction(Context context, Map<String, String> extra);
    }
}
