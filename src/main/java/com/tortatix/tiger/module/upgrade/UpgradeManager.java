/*
 * Drives the app-update check and APK download by starting UpgradeService with an "action" extra
 * (1 check, 2 cancel, 3 download) and passing itself as the "receiver" so the service can send
 * results back. onResultReceived turns each result code into calls on up to four optional
 * listeners. For a check result it decides whether the new version is forced and stores the check
 * date in the "upgrade" SharedPreferences, so that a non-forced offer from an unforced check is
 * skipped when a check already ran that day. The static checking flag is shared by every instance.
 * It keeps a second check from starting while a check or download is running.
 */
package com.tortatix.tiger.module.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.syvetro.net.NetworkHelper;
import com.syvetro.os.ResultClient;
import com.syvetro.ui.ToastUtil;
import com.syvetro.util.LogUtil;
import com.syvetro.util.StringUtil;
import com.tortatix.tiger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

public class UpgradeManager extends ResultClient {
    /**
     * Static, so it is shared across instances. It is set when a check or download starts and
     * cleared by cancelUpgrade or by result 1, 2 or 3.
     */
    private static volatile boolean checking = false;

    public static final int[] resultCodes = new int[]{
            1,
            2,
            3
    };

    private Context context;
    private UpgradeListener upgradeListener;
    private ErrorListener errorListener;
    private ProgressListener progressListener;
    private ApkPathListener apkPathListener;

    private SharedPreferences preferences;
    /**
     * Last flag given to checkUpgrade; read when result 1 arrives to decide whether the once-a-day
     * rule applies.
     */
    private boolean forceCheck = false;

    public UpgradeManager(Context context) {
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread.
        super(new Handler(), resultCodes);
        if (this.context == null) {
            // Keeps the application context, not the caller's Activity; it is used for service
            // starts, preferences and installApk.
            this.context = context.getApplicationContext();
        }
        this.preferences = this.context.getSharedPreferences("upgrade",
                Context.MODE_PRIVATE);
    }

    /**
     * Without isAddReceiver the service gets no callback target, which is how cancel requests are
     * sent.
     */
    private Intent buildIntent(int action, boolean isAddReceiver) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("action", action);
        if (isAddReceiver) {
            intent.putExtra("receiver", this);
        }
        return intent;
    }

    /**
     * 
     * 取消检查更新请求
     */
    public void cancelUpgrade() {
        // Clears the flag before sending cancel, so a new checkUpgrade can start at once; when no
        // check is running nothing is sent.
        if (checking) {
            checking = false;
            Intent intent = buildIntent(2,
                    false);
            context.startService(intent);
        }
    }

    /**
     * @see UpgradeListener
     */
    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    /**
     * @see ErrorListener
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * @see ApkPathListener
     */
    public void setApkPathListener(ApkPathListener apkPathListener) {
        this.apkPathListener = apkPathListener;
    }

    /**
     * @see ProgressListener
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Throws on a null or empty url. Setting checking makes checkUpgrade return false until result
     * 2 or 3 arrives.
     */
    public void startDownload(String url) {
        if (StringUtil.isEmpty(url)) {
            throw new RuntimeException("empty remote url");
        }
        checking = true;
        Intent intent = buildIntent(3, true);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    /**
     * <p>
     * 检查是否有新的版本需要更新，通过 {@link UpgradeListener} 侦听更新 只能同时执行一个检查
     * </p>
     */

    public boolean checkUpgrade(boolean forceFlag) {
    	
    	 // A network type of -1 is treated as offline: a toast is shown and false is returned,
    	 // with no change to checking.
    	 if (NetworkHelper.getInstance(context).getNetworkType() == -1) {
    		 ToastUtil.getInstance(context).show(context.getResources().getString(
                     R.string.network_error), false, false);
           
        } else {
		boolean result = false;
	    // Stored before the lock and read later in onResultReceived, so the flag of the latest
	    // call applies.
	    this.forceCheck = forceFlag;
	    // The class lock makes the test and set of checking atomic across instances. A call made
	    // while checking is true returns false and fires no onChecking.
	    synchronized (UpgradeManager.class) {
            if (!checking) {
                checking = true;
                Intent intent = buildIntent(1, true);
                context.startService(intent);
                result = true;
                if (upgradeListener != null) {
                    upgradeListener.onChecking();
                }
            }
       }return result;
	    }
	return false; 
    }

    /**
     * <p>
     * 获取当前版本的versionCode
     * </p>
     */
    public int getCurrentVersionCode() {
        // Returns 0 when the package lookup fails, so any positive remote versionCode then counts
        // as newer.
        int currentVersionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                currentVersionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            LogUtil.error("UpgradeManager", "" + e.getMessage());
        }

        return currentVersionCode;
    }

    /**
     * 检查更新侦听器
     * 
     * 
     */
    public interface UpgradeListener extends EventListener {

        public void onChecking();

        /**
         * isForce is true when the installed version is listed in forceUpdateVersions or is below
         * minVersionCode.
         */
        public void onNewVersion(Upgrade upgrade, boolean isForce);

        public void onLatestVersion();

        /**
         * Also fires after an error (result 2) and after a finished download (result 3), not only
         * after a check.
         */
        public void onCheckFinished();
        
        /**
         * Fires when a non-forced offer was already checked today, or when the remote version is
         * older than the installed one.
         */
        public void onCheckSkipped();

    }

    /**
     * 
     * 检查出错侦听器
     * 
     * 
     */
    public interface ErrorListener extends EventListener {

        public void onError(int code);

    }

    /**
     * 下载进度侦听器
     * 
     * 
     */
    public interface ProgressListener extends EventListener {
        /**
         * total and progress come from the "total" and "read" extras of result 4.
         */
        public void onProgress(int total, int progress);
    }

    /**
     * 下载完成侦听器
     * 
     * 
     */
    public interface ApkPathListener extends EventListener {
        public void onDownloaded(String apkPath);
    }

    /**
     * Result 1 carries "upgrade", 2 carries an "error" int, 4 carries progress and 3 carries
     * "apkPath". Other codes are ignored.
     */
    @Override
    protected void onResultReceived(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1: {
                // Formatted as yyyy-MM-dd; compared with "CheckDate" below and written back as
                // "CheckDate" after every check result, including skipped ones.
                String todayDate = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date());
                checking = false;
                if (upgradeListener != null) {
                    upgradeListener.onCheckFinished();
                }
                boolean isForce = false;
                // The "upgrade" extra must be present; without it getParcelable returns null and
                // the version comparison throws.
                Upgrade upgrade = resultData.getParcelable("upgrade");
                int currentVersionCode = getCurrentVersionCode();
                // Example: installed 10, remote 12, forceUpdateVersions "9,10", minVersionCode 8.
                // 10 is in the list, so onNewVersion(upgrade, true). With the list "9" and
                // minVersionCode 11, it is still forced because 11 > 10.
                if (upgrade.getVersionCode() > currentVersionCode) {

                    String sForceUpdate = upgrade.getForceUpdateVersions();
                    // Each entry goes through Integer.parseInt, so an entry with spaces or
                    // non-digits throws NumberFormatException.
                    String[] forceUpdateArr = (sForceUpdate == null || sForceUpdate
                            .length() == 0) ? new String[0] : sForceUpdate.split(",");
                    for (String s : forceUpdateArr) {
                        if (currentVersionCode == Integer.parseInt(s)) {
                            isForce = true;
                            break;
                        }

                    }
                    if (upgradeListener != null) {
                        if (isForce
                        || upgrade.getMinVersionCode() > currentVersionCode) {
                    	upgradeListener.onNewVersion(upgrade, true);
                    	}
                        else{
                            // Unforced check: if CheckDate already equals today, the offer is
                            // skipped; a forced check always reports it.
                            if(!forceCheck){

                                if (todayDate
                                    .equals(preferences.getString("CheckDate", ""))) {
                                    upgradeListener.onCheckSkipped();
                                } else {
                                	upgradeListener.onNewVersion(upgrade, false);
                                }

                            }
                            else{
                        	upgradeListener.onNewVersion(upgrade, false);
                            }
                            }
                    }

                } else {
                	// Remote not newer: a cancel action goes to the service, then equal versions
                	// give onLatestVersion and an older remote gives onCheckSkipped.
                	Intent intent = buildIntent(2, false);
                    context.startService(intent);
                    if (upgradeListener != null) {
                        if (upgrade.getVersionCode() == currentVersionCode) {
                            upgradeListener.onLatestVersion();
                        } else {
                            upgradeListener.onCheckSkipped();
                        }
                        
                    }
                }

                // 存储检查日期
                preferences.edit().putString("CheckDate", todayDate).commit();
                break;
            }

            // Clears checking and fires onCheckFinished before onError, whether the failure came
            // from a check or a download.
            case 2: {
                checking = false;
                if (upgradeListener != null) {
                    upgradeListener.onCheckFinished();
                }
                if (errorListener != null) {
                    int code = resultData.getInt("error");
                    errorListener.onError(code);
                }

                break;
            }

            // Progress leaves checking unchanged; the download is still running.
            case 4: {
                if (progressListener != null) {
                    int total = resultData.getInt("total");
                    int read = resultData.getInt("read");
                    progressListener.onProgress(total, read);
                }
                break;
            }

            // Download done: the flag is cleared so a new check may start, then the local path is
            // handed to apkPathListener.
            case 3: {
                checking = false;
                if (upgradeListener != null) {
                    upgradeListener.onCheckFinished();
                }
                if (apkPathListener != null) {
                    String apkPath = resultData.getString("apkPath");
                    apkPathListener.onDownloaded(apkPath);
                }

                break;
            }

            default:

                break;
        }

    }

    /**
     * 安装下载完成的apk
     * 
     * @param storageUrl
     *            apk的本地路径
     */
    public void installApk(String storageUrl) {
        // Throws on a null or empty path. FLAG_ACTIVITY_NEW_TASK is needed because the context is
        // the application context, not an Activity.
        if (StringUtil.isEmpty(storageUrl)) {
            throw new RuntimeException("empty storage url");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(storageUrl)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
