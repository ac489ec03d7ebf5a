package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.tortatix.permission.PermissionManager;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 权限申请：沿用 PermissionManager 的提示流程（首次提示、重试提示、永久拒绝提示），
 * 由一个不可见的 Fragment 接收系统的申请结果，调用方无需转发 onRequestPermissionsResult。
 */
public class PermissionUtil {
    static final String FRAGMENT_TAG = "com.tortatix.permission.newapi.PermissionUtil";
    private static final int REQUEST_CODE = 0x5E;

    /**
     * 权限申请结果
     */
    public interface PermissionCallback {
        /**
         * @param granted           已授权的权限
         * @param denied            被拒绝的权限
         * @param permanentlyDenied 被永久拒绝（不再询问）的权限
         */
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied);
    }

    /**
     * @param activity     发起申请的界面
     * @param openSettings 有权限被永久拒绝时，提示后打开应用的设置页
     * @param tips         三句提示：第一次提示、重试提示、永久拒绝提示
     * @param permissions  权限 -> 说明文字（按插入顺序显示）
     * @param callback     结果回调
     */
    public static void requestPermission(Activity activity, boolean openSettings, String[] tips,
                                         LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.request(openSettings, tips, permissions, callback);
    }

    /**
     * 不可见的 Fragment，接收权限申请结果并交给 PermissionManager
     */
    public static class PermissionFragment extends Fragment {
        private PermissionManager mManager;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(final boolean openSettings, String[] tips, LinkedHashMap<String, String> permissions,
                     final PermissionCallback callback) {
            mManager = new PermissionManager(this);
            mManager.initPermissions(REQUEST_CODE, tips, permissions, new PermissionManager.PermissionCallbacks() {
                @Override
                public void onPermissionResult(int requestCode, List<String> granted, List<String> denied,
                                               List<String> permanentlyDenied) {
                    if (callback != null) {
                        callback.onPermissionResult(granted, denied, permanentlyDenied);
                    }
                    Activity activity = getActivity();
                    if (openSettings && !permanentlyDenied.isEmpty() && activity != null) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (mManager != null) {
                mManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
