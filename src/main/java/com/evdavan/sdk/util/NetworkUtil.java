package com.evdavan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdavan.sdk.common.ResourceUtil;

public final class NetworkUtil {
	private static NetworkUtil instance;
	private final Context context;
	/**
	 * Set between onLogin and onLogout.
	 */
	private boolean loggedIn;

	private NetworkUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkUtil(context);
		}
		return instance;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the "no network" toast when there is none.
	 */
	public boolean isNetworkAvailable() {
		return isNetworkAvailable(true);
	}

	public boolean isNetworkAvailable(boolean showTip) {
		boolean connected = isConnected();
		if (!connected && showTip) {
			ToastUtil.show(context, ResourceUtil.getString(context, "NetworkUtil_1"));
		}
		return connected;
	}

	public boolean isAvailable() {
		return isNetworkAvailable(true);
	}

	public boolean isAvailable(boolean showTip) {
		return isNetworkAvailable(showTip);
	}

	public boolean checkNetwork() {
		return isNetworkAvailable(true);
	}

	public boolean checkNetworkAvailable(boolean showTip) {
		return isNetworkAvailable(showTip);
	}

	public void onLogin() {
		loggedIn = true;
	}

	public void onLogout() {
		loggedIn = false;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
