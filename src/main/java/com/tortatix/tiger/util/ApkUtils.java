/*
 * Static helpers around PackageManager: testing whether a package name is installed, starting a
 * package through its launch intent, and reading versionName and versionCode for the package named
 * by the package_name string resource.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;

public class ApkUtils {

	/** 检查包是否存在 **/
	public static boolean checkApkExist(Context context, String packName) {
		// An empty name returns false without asking PackageManager.
		if (StringUtils.isEmpty(packName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed while their data was kept,
			// and any package found makes the method return true.
			context.getPackageManager().getApplicationInfo(packName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static void launchAPK(Context context, String packName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packName);
		context.startActivity(intent);
	}

	/**
	 * 获取版本名
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			// The package queried is the one named in R.string.package_name, not
			// context.getPackageName().
			info = packageManager.getPackageInfo(
					context.getString(R.string.package_name), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;

	}

	/**
	 * 获取版本号
	 */
	public static int getApkVersionCode(Context context) {
		PackageInfo info = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			info = packageManager.getPackageInfo(context.getString(R.string.package_name), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}
}
