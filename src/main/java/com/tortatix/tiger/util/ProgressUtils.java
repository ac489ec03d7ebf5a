package com.tortatix.tiger.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度对话框
 */
public class ProgressUtils {
    private static ProgressDialog sProgressDialog;

    public static void showProgress(Context context, String message) {
        dismissProgress();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(message);
        sProgressDialog.setCancelable(false);
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.show();
    }

    public static void dismissProgress() {
        if (sProgressDialog != null) {
            try {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 窗口已随页面关闭
                e.printStackTrace();
            }
            sProgressDialog = null;
        }
    }
}
