package com.tortatix.tiger.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统权限设置页
 */
public class PermissionManagementUtil {
    private final Activity mActivity;

    public PermissionManagementUtil(Activity activity) {
        mActivity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
