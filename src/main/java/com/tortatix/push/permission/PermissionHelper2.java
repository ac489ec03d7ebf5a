/*
 * Requests the push SDK's permissions from an activity through PermissionUtil, without a fragment.
 * It supplies a description for each permission and hint texts loaded by resource name. The result
 * lists are passed straight to the given listener.
 */
package com.tortatix.push.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.push.util.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 权限申请帮助类
 */

public class PermissionHelper2 {
    /**
     * 申请推送所需的权限，并附带各权限的说明文字
     */
    public static void requestPermissions(Activity activity, final PermissionDialogFragment.PermissionResultListener resultListener) {
        LinkedHashMap<String, String> descriptions = new LinkedHashMap<>();

        // Descriptions are added only on API 16 (JELLY_BEAN) and later, the level where
        // READ_EXTERNAL_STORAGE was added; below that the map stays empty.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            descriptions.put(Manifest.permission.READ_PHONE_STATE,
                    ResourceUtil.getString(activity, "pw_push_sdk_string_read_phone_state"));
            descriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                    ResourceUtil.getString(activity, "pw_push_sdk_string_read_external_storage"));
            descriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ResourceUtil.getString(activity, "pw_push_sdk_string_write_external_storage"));
        }

        // Three hints in one array, the first two read from string resources.
        String[] hints = new String[] {
                ResourceUtil.getString(activity, "pw_push_sdk_string_push_sdk_permission"),
                ResourceUtil.getString(activity, "pw_push_sdk_string_retry_permission"),
                "" };

        PermissionUtil.requestPermission(activity,
                true,
                hints,
                descriptions,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> hasPermission, List<String> noPermission,
                                                   List<String> rejectPermission) {
                        // A null listener is allowed; the result is then dropped.
                        if (resultListener != null) {
                            resultListener.onPermissionsResult(hasPermission, noPermission, rejectPermission);
                        }
                    }
                });
    }
}
