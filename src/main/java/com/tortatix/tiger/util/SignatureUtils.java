/*
 * Looks up an installed package by name and returns its first signing certificate as a hex
 * character string, or null when no installed package matches.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * @describe SignatureUtils
 */

public class SignatureUtils {

    public static String getSign(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pkgList = manager
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pi : pkgList) {
            if (TextUtils.equals(pi.packageName, packageName)) {
                return pi.signatures[0].toCharsString();
            }
        }
        return null;
    }
}
