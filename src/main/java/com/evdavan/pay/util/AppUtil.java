/*
 * Static helpers for package-level tasks: launching the system installer for an APK, checking for
 * one payment app by package name, copying a bundled asset to a file, and reading the signature
 * digest and version code from PackageManager.
 */
package com.evdavan.pay.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * App相关的工具集合
 * 
 */
public final class AppUtil {
    /**
     * Install the APK
     * 
     * @param apkPath
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a non-Activity context, and CLEAR_TASK clears
        // that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * check if the Alipay app is installed
     * 
     * @param context
     */
    public static boolean isAlipayInstalled(Context context) {
        // Scans every installed package and compares names ignoring case; the first match returns
        // true.
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the asset in 1024-byte chunks and returns true only after the whole copy finishes.
     * Any failure, including a path with no parent directory, is logged, and false is returned.
     */
    public static boolean copyAssetToFile(Context context, String assetsName,
            String savePath) {
        InputStream is = null;
        FileOutputStream out = null;
        boolean copyIsFinish = false;
        try {
            is = context.getApplicationContext().getAssets().open(assetsName);
            File file = new File(savePath);
            // Missing parent directories are created first, because FileOutputStream does not
            // create them.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            is.close();
            // The finally block closes both streams again; closing a closed stream does nothing.
            copyIsFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return copyIsFinish;
    }

    public static String getSignatureHash(Context context) {
        String signature = "";

        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo;
        String packageName="";
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                StringBuilder sb = new StringBuilder();
                // Each signature is digested separately and the digests are joined in array order.
                int length = packageInfo.signatures.length;
                for (int i = 0; i < length; ++i) {

                    sb.append(DigestUtil.digestBytes(packageInfo.signatures[i].toByteArray()));
                }

                signature = sb.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns "" when the package cannot be found.
        return signature;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;

        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo;
        String packageName="";
        try {
            packageInfo = pm.getPackageInfo(packageName,0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns 0 when the package cannot be found.
        return versionCode;
    }
}
