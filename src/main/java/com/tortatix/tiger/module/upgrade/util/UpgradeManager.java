/*
 * Client side of the update service. Each request is an Intent to UpgradeService carrying an
 * ACTION_* code, and requests that expect an answer also carry this object under RECEIVER; the
 * answers arrive in onReceiveResult as RESULT_* codes. onReceiveResult compares the server's
 * Upgrade with the installed version code to choose between a forced prompt, a normal prompt,
 * newest and not found. It also forwards errors, download progress and the finished APK path to
 * the matching listeners. The static IS_RUNNING flag stops a second check from starting while one
 * is running. upgrade then opens a downloaded file in the system installer.
 */
package com.tortatix.tiger.module.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.ResultClient;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.upgrade.UpgradeService;
import com.tortatix.tiger.module.upgrade.bean.Upgrade;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

public class UpgradeManager extends ResultClient {

    private static final String TAG = "UpgradeManager";

    /** App弹出升级对话框的时间 */
    public static final String UPGRADE_CHECKDATE = "CheckDate";
    /** App的升级存档 */
    public static final String UPGRADE = "upgrade";
    /** 升级URL */
    public static final String UPGRADE_URL = "url";
    /** 接收器*/
    public static final String RECEIVER = "receiver";
    /** 操作类型*/
    public static final String ACTION = "action";
    /** 错误代码*/
    public static final String ERRORCODE = "error";
    /** apk文件路径*/
    public static final String APK_PATH = "apkPath";

    /**
     * Bundle keys for a progress result: the total size, which UpgradeHelper treats as unknown
     * when it is -1, and the bytes read so far.
     */
    public static final String TOTAL = "total";

    public static final String READ = "read";

    /** 错误code：检查更新失败 */
    public static final int ERROR_CHECK_VERSION = 1;
    /** 错误code：下载失败 */
    public static final int ERROR_UPGRADE       = 2;
    /** 错误code：取消升级 */
    public static final int ERROR_CANCEL_UPGRADE = 3;
    /** 错误code：网络未连接 */
    public static final int ERROR_NO_NETWORK = 4;

    /** 操作类型常量 */
    /** 检查版本 */
    public static final int ACTION_CHECK_VERSION = 1;
    /** 停止升级 */
    public static final int ACTION_STOP = 2;
    /** 下载文件 */
    public static final int ACTION_PERFORM_UPGRADE = 3;

    /** 返回结果常量 */
    /** 有更新版本*/
    public static final int RESULT_VERSION_FOUND = 1;
    /** 错误*/
    public static final int RESULT_ERROR = 2;
    /** 文件下载成功*/
    public static final int RESULT_FILE_DOWNLOADED = 3;
    /** 进度更新*/
    public static final int RESULT_PROGRESS = 4;

    /** 所有操作类型*/
    public static final int[] ACTIONS = new int[]{
            ACTION_CHECK_VERSION,
            ACTION_STOP,
            ACTION_PERFORM_UPGRADE
    };

    /**
     * Static and volatile, so every instance and thread sees the same flag. start tests and sets
     * it under a lock on the class; the other methods write it directly.
     */
    private static volatile boolean IS_RUNNING = false;
    private Context mContext;
    private SharedPreferences mPreference;
    private boolean mIsManual = false;

    /**版本监听**/
    private OnCheckVersionListener mOnVersionFoundListener;
    /**文件下载监听**/
    private OnFileDownloadedListener mOnFileDownloadedListener;
    /**进度监听**/
    private OnProgressListener mOnProgressListener;
    /**错误监听**/
    private OnErrorListener mOnErrorListener;


    public UpgradeManager(Context context) {
        // new Handler() binds to the constructing thread's Looper, so that thread must have one.
        super(new Handler(), ACTIONS);
        // mContext is always null at this point, so the application context is always stored. This
        // is also why upgrade must add FLAG_ACTIVITY_NEW_TASK.
        if(mContext == null){
            mContext = context.getApplicationContext();
        }
        // The "upgrade" preferences file holds the last check date, and UpgradeUtils writes to the
        // same file.
        mPreference = mContext.getSharedPreferences(UPGRADE, Context.MODE_PRIVATE);
    }

    /**
     * 开始升级服务
     * @param isManual true：手动更新 ， false：自动更新
     * @return true>请求成功， false>未连接网络或检查已在进行中
     */
    public boolean start(boolean isManual) {
        // A type of -1 means no connection. The toast is shown even for automatic checks, and no
        // listener is told.
        if(NetworkUtils.getInstance(mContext).getNetworkType() == -1){
            ToastManager.getInstance().makeToast(mContext.getResources().getString(R.string.net_error_retry_tips),false,false);
            return false;
        }
        mIsManual = isManual;
        // The lock makes the test and the set of IS_RUNNING one step, so two concurrent start
        // calls cannot both send a check.
        synchronized (UpgradeManager.class) {
            if (IS_RUNNING) {
                return false;
            }
            IS_RUNNING = true;
            mContext.startService(obtainIntent(ACTION_CHECK_VERSION, true));
            // This call has no null check, so setOnCheckVersionListener must run before start.
            mOnVersionFoundListener.onCheckStart();
            return true;
        }
    }

    public void stop() {
        // ACTION_STOP is sent only while the flag is set. The intent carries no receiver, so this
        // client expects no reply to it.
        if (IS_RUNNING) {
            IS_RUNNING = false;
            mContext.startService(obtainIntent(ACTION_STOP, false));
        }
    }

    /**
     * 生成Intent方法
     *
     * @param action action常量
     * @param hasResultReceiver 是否附带结果接收器
     */
    private Intent obtainIntent(int action, boolean hasResultReceiver) {
        Intent intent = new Intent(mContext, UpgradeService.class);
        intent.putExtra(ACTION, action);
        if (hasResultReceiver) {
            intent.putExtra(RECEIVER, this);
        }
        return intent;
    }

    /**
     * 下载文件
     *
     * @param remoteUrl 文件远程路径
     */
    public void downloadFile(String remoteUrl) {
        // A null or empty URL throws instead of starting the service.
        if (StringUtils.isNullOrEmpty(remoteUrl)) {
            throw new RuntimeException("empty remote url");
        }
        // The flag is set without the lock and without checking whether it was already set.
        IS_RUNNING = true;
        Intent intent = obtainIntent(ACTION_PERFORM_UPGRADE, true);
        intent.putExtra(UPGRADE_URL, remoteUrl);
        mContext.startService(intent);
    }

    /**
     * 执行升级安装文件
     * @param storageUrl 文件存放路径
     */
    public void upgrade(String storageUrl) {
        if (StringUtils.isNullOrEmpty(storageUrl)) {
            throw new RuntimeException("empty storage url");
        }
        // Asks the system to open the file as an APK through a file: URI built from the path. The
        // new-task flag is required because mContext is the application context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(storageUrl)),"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RESULT_VERSION_FOUND://版本检查结果
                IS_RUNNING = false;
                mOnVersionFoundListener.onCheckStop();
                Upgrade upgrade = resultData.getParcelable(UPGRADE);
                // Today's date, as yyyy-MM-dd, is compared with the saved CheckDate and then saved
                // in its place. This limits non-forced automatic prompts to one per day.
                String checkDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                //获取当前的版本号
                int versionCode = getAppVersionCode();
                if (upgrade.getNewVersionCode() > versionCode) {//如果服务器返回的versionCode>当前版本
                    String badVersionList = upgrade.getBadVersion();
                    // badVersion is a comma list of version codes, and each entry goes through
                    // Integer.parseInt. For example, "12,15" marks version 15 bad, while an entry
                    // such as " 15" throws NumberFormatException.
                    String[] badVersions = StringUtils.isNullOrEmpty(badVersionList)
                            ? new String[0] : badVersionList.split(",");
                    boolean badVersion = false;
                    for (String badversion : badVersions) {
                        if (versionCode == Integer.parseInt(badversion)) {//如果服务器返回的坏版本版本号==当前版本号
                            badVersion = true;
                            break;
                        }
                    }
                    if (mOnVersionFoundListener != null) {
                        LogUtils.d(TAG, "upgrade.getMinVersionCode()------>"
                                + upgrade.getMinVersionCode());
                        LogUtils.d(TAG, "versionCode------>" + versionCode);
                        // Example with installed version 10: new 12 with min 11 forces an upgrade,
                        // and so does new 12 with min 9 and bad list "10". New 12 with min 9 and
                        // no bad match gives a normal prompt if the check is manual or the saved
                        // CheckDate isn't today; otherwise it reports onNotFound.
                        if (badVersion || upgrade.getMinVersionCode() > versionCode) {//当前版本为坏版本或低于最小支持版本，则强制升级
                            mOnVersionFoundListener.onNeedUpgradeFound(upgrade, true);
                        } else {
                            //手动更新或今天尚未检查过时，弹出普通升级对话框
                            if (mIsManual|| !checkDate.equals(mPreference.getString(UPGRADE_CHECKDATE, ""))) {
                                mOnVersionFoundListener.onNeedUpgradeFound(upgrade, false);
                            } else {
                                mOnVersionFoundListener.onNotFound();
                            }
                        }
                    }
                } else {
                    // With no newer version the service is told to stop. Equal codes report
                    // onNewest; a server code below the installed one reports onNotFound.
                    mContext.startService(obtainIntent(ACTION_STOP,false));
                    if (mOnVersionFoundListener != null) {
                        if(upgrade.getNewVersionCode() == versionCode){
                            mOnVersionFoundListener.onNewest(); //当前版本是服务器的最新版本
                        }else {
                            // 未找到比当前版本更高的版本
                            mOnVersionFoundListener.onNotFound();
                        }
                    }
                }
                // The date is saved after every version result, including newest and not found. An
                // automatic check later the same day therefore won't prompt for a normal upgrade.
                mPreference.edit().putString(UPGRADE_CHECKDATE, checkDate).commit();
                break;
            case RESULT_ERROR://错误
                // Errors from both the check and the download clear the flag and send onCheckStop
                // before the error code is passed on.
                IS_RUNNING = false;
                mOnVersionFoundListener.onCheckStop();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(resultData.getInt(ERRORCODE));
                }
                break;
            case RESULT_FILE_DOWNLOADED://下载文件成功
                // A finished download also sends onCheckStop before the APK path reaches the
                // listener.
                IS_RUNNING = false;
                mOnVersionFoundListener.onCheckStop();
                if (mOnFileDownloadedListener != null) {
                    mOnFileDownloadedListener.OnFileDownloaded(resultData.getString(APK_PATH));
                }
                break;
            case RESULT_PROGRESS://进度更新
                // Progress leaves IS_RUNNING set and only calls the listener.
                if (mOnProgressListener != null) {
                    mOnProgressListener.OnProgress(resultData.getInt(TOTAL), resultData.getInt(READ));
                }
                break;
            default:
                break;
        }
    }

    public void setOnCheckVersionListener(OnCheckVersionListener listener) {
        mOnVersionFoundListener = listener;
    }

    public void setOnFileDownloadedListener(
            OnFileDownloadedListener listener) {
        mOnFileDownloadedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    /**
     * 查找新版本监听
     */
    public interface OnCheckVersionListener extends EventListener {
        /**
         * 开始检测
         */
        public void onCheckStart();

        /**
         * 检测结束
         */
        public void onCheckStop();

        /**
         * 需要升级程序(包含强制更新和普通更新)
         */
        public void onNeedUpgradeFound(Upgrade upgrade, boolean isForceUpgrade);

        /**
         * 当前为最新版本(根据versioncode对比获得)
         *
         */
        public void onNewest();

        /**
         * 未发现新版本
         */
        public void onNotFound();
    }

    /**
     * 文件下载监听
     */
    public interface OnFileDownloadedListener extends EventListener {
        /**
         * 下载完成
         */
        public void OnFileDownloaded(String apkPath);
    }

    /**
     * 错误监听（文件下载错误或检查新版本错误）
     */
    public interface OnErrorListener extends EventListener {
        /**
         * 发生错误
         */
        public void onError(int errorCode);
    }

    /**
     * 进度监听
     */
    public interface OnProgressListener extends EventListener {
        /** 进度更新 */
        public void OnProgress(int total, int read);
    }

    /** version code */
    public int getAppVersionCode() {
        // Returns the installed versionCode, or 0 if the lookup throws; with 0, any positive
        // server version counts as newer.
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "" + e.getMessage());
        }
        return 0;
    }
}
