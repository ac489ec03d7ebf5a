/*
 * Requests one runtime permission (camera, external storage write or contacts read) through
 * PermissionUtil. Each public method builds a one-entry ordered map from the Android permission
 * name to its user-facing label. It also builds an array of three message strings in fixed order:
 * why the permission is needed, a retry prompt, and a warning. Both go to requestPermission, which
 * passes PermissionUtil's outcome on to the caller's callback.
 */
package com.tortatix.tiger.common;

import android.Manifest;
import android.app.Activity;

import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 权限请求管理
 *
 */

public class PermissionHelper {

    public static void requestCameraPermission(Activity activity, PermissionUtil.PermissionCallback listener) {
        // LinkedHashMap keeps insertion order, so labels stay in the order permissions are put in
        // if more entries are added.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        String permissionAlias = activity.getString(R.string.camera_permission);
        permissionMap.put(Manifest.permission.CAMERA, permissionAlias);

        String permissionNeed = activity.getString(R.string.camera_permission_need);
        String permissionRetry = activity.getString(R.string.pw_push_sdk_string_retry_permission);
        String permissionWarn = activity.getString(R.string.camera_permission_warn);

        // The order need, retry, warn is the same in all three methods and is passed positionally
        // to PermissionUtil.
        requestPermission(activity, permissionMap, new String[]{permissionNeed, permissionRetry, permissionWarn}, listener);

    }

    public static void requestExternalStoragePermission(Activity activity, PermissionUtil.PermissionCallback listener) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        String permissionAlias = activity.getString(R.string.storage_permission);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionAlias);

        String permissionNeed = activity.getString(R.string.storage_permission_need);
        String permissionRetry = activity.getString(R.string.pw_push_sdk_string_retry_permission);
        String permissionWarn = activity.getString(R.string.storage_permission_warn);

        requestPermission(activity, permissionMap, new String[]{permissionNeed, permissionRetry, permissionWarn}, listener);

    }

    public static void requestContactsPermission(Activity activity, PermissionUtil.PermissionCallback listener) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        String permissionAlias = activity.getString(R.string.contacts_permission);
        permissionMap.put(Manifest.permission.READ_CONTACTS, permissionAlias);

        String permissionNeed = activity.getString(R.string.contacts_permission_need);
        String permissionRetry = activity.getString(R.string.pw_push_sdk_string_retry_permission);
        String permissionWarn = activity.getString(R.string.contacts_permission_warn);

        requestPermission(activity, permissionMap, new String[]{permissionNeed, permissionRetry, permissionWarn}, listener);

    }

    /**
     * The array passed as noNeedCheckPermissionArray is the three message strings built by the
     * callers. The wrapper callback forwards all three result lists unchanged and drops the result
     * when the caller's listener is null.
     */
    private static void requestPermission(Activity activity, LinkedHashMap<String, String> permissionMap, String[] noNeedCheckPermissionArray, final PermissionUtil.PermissionCallback listener) {
        PermissionUtil.requestPermission(activity, true,noNeedCheckPermissionArray, permissionMap,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> morePermissionDeniedList) {
                        if (listener != null) {
                            listener.onPermissionResult(grantedList, deniedList, morePermissionDeniedList);
                        }
                    }
                });
    }

}
