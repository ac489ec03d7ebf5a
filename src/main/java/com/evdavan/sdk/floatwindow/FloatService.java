/*
 * Shows the floating window as a started service. The first start builds a single FloatView from
 * the intent's direction, vertical position and URL, shows it and sets its unread badge; later
 * starts keep the same view. onCreate registers for account events and configuration changes, and
 * onDestroy dismisses the view and removes both registrations. refreshFloat pushes the current
 * unread state to the view.
 */
package com.evdavan.sdk.floatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.SdkCore;
import com.evdavan.sdk.e.AccountManager;

/**
 * 悬浮窗服务
 */
public class FloatService extends Service implements AccountManager.AccountListener, FloatListener {
    /**
     * START_REDELIVER_INTENT makes the system restart a killed service with its last intent, so
     * the view can be rebuilt from the same extras.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatView == null) {
            floatView = new FloatView(getApplication(),
                    (FloatView.Direction) intent.getSerializableExtra("DIRECTION"),
                    intent.getFloatExtra("DIRECTION_Y", 0.2f), this);
            url = intent.getStringExtra("URL");
            refreshFloat();
            floatView.show();
        }
        return START_REDELIVER_INTENT;
    }

    public void onCreate() {
        super.onCreate();
        AccountManager.getInstance().addListener((AccountManager.AccountListener) this);
        IntentFilter configChangeFilter = new IntentFilter();
        configChangeFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        registerReceiver(configChangeReceiver, configChangeFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            floatView.dismiss();
        }
        unregisterReceiver(configChangeReceiver);
        AccountManager.getInstance().removeListener(this);
    }

    public BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
        // Forwards configuration changes so the view can lay itself out again.
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                floatView.onConfigurationChanged(context);
            }
        }
    };

    @Override
    public final void refreshFloat() {
        SdkCore.getInstance();
        // The unread state is read with EvdavanPlatform.gameContext, not the service context.
        boolean mHasMessage = SdkCore.hasUnreadMessage(EvdavanPlatform.gameContext);
        if (floatView != null) {
            floatView.setHasMessage(mHasMessage);
        }
    }

    /**
     * Binding is not supported; the service only works through start commands.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    private FloatView floatView;
    private String url;
}
