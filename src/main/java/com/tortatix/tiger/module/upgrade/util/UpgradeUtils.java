/*
 * Saves the latest server Upgrade record in the same "upgrade" preferences file that
 * UpgradeManager uses for its check date, along with the time it was saved. getUpgradeInfo and
 * getUpgradeTime read back what updateUpgradeInfo wrote, using the same literal keys. Those keys
 * must therefore stay in step across all three methods.
 */
package com.tortatix.tiger.module.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.tiger.module.upgrade.bean.Upgrade;
import com.tortatix.tiger.util.SystemUtils;

public class UpgradeUtils {
    /** 更新升级包信息 */
    public static void updateUpgradeInfo(Context context,Upgrade upgrade) {
        SharedPreferences upgradePreferences = context.getSharedPreferences(
                UpgradeManager.UPGRADE, Context.MODE_PRIVATE);
        // All fields are written in one commit, together with upgradeTime, the current time in
        // milliseconds; the release time goes under "time".
        upgradePreferences.edit()
                .putInt("minVersionCode", upgrade.getMinVersionCode())
                .putInt("newVersionCode", upgrade.getNewVersionCode())
                .putString("description", upgrade.getDescription())
                .putString("badVersion", upgrade.getBadVersion())
                .putString("newVersionName", upgrade.getNewVersionName())
                .putLong("time", upgrade.getReleaseTime())
                .putString("apkUrl",upgrade.getApkUrl())
                .putLong("upgradeTime", System.currentTimeMillis()).commit();
    }

    public static Upgrade getUpgradeInfo(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(UpgradeManager.UPGRADE, Context.MODE_PRIVATE);
        // The presence of newVersionCode shows that updateUpgradeInfo has run; without it, null is
        // returned.
        if (sharedPreferences.contains("newVersionCode")) {
            Upgrade upgrade = new Upgrade();
            upgrade.setApkUrl(sharedPreferences.getString("apkUrl", ""));
            upgrade.setBadVersion(sharedPreferences.getString("badVersion", ""));
            upgrade.setDescription(sharedPreferences.getString("description", ""));
            upgrade.setMinVersionCode(sharedPreferences.getInt("minVersionCode", 0));
            // Because this key is known to exist, the installed-version default is never used
            // here. The version-name default below applies only when no name was stored.
            upgrade.setNewVersionCode(sharedPreferences.getInt(
                    "newVersionCode", SystemUtils.getVersionCode(context)));
            upgrade.setNewVersionName(sharedPreferences.getString("newVersionName",
                    SystemUtils.getVersionName(context)));
            // upgradeTime isn't copied into the Upgrade; getUpgradeTime reads it separately.
            upgrade.setReleaseTime(sharedPreferences.getLong("time", 0));
            return upgrade;
        }
        return null;
    }

    public static long getUpgradeTime(Context context){
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(UpgradeManager.UPGRADE, Context.MODE_PRIVATE);
        // Returns 0 when no record has been saved.
        return sharedPreferences.getLong("upgradeTime", 0);
    }
}
