package com.evdavan.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Holds a Wi-Fi lock while enabled, so the connection stays up with the screen off.
 */
public final class WifiLockManager {
	private static WifiLockManager instance;
	private final WifiManager.WifiLock wifiLock;

	private WifiLockManager(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiLock = manager == null ? null : manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "evdavan_sdk");
	}

	public static synchronized WifiLockManager getInstance(Context context) {
		if (instance == null) {
			instance = new WifiLockManager(context);
		}
		return instance;
	}

	public void setWifiLockEnabled(boolean enable) {
		if (wifiLock == null) {
			return;
		}
		if (enable && !wifiLock.isHeld()) {
			wifiLock.acquire();
		} else if (!enable && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
}
