/*
 * Drives the user-facing side of an app update on top of UpgradeManager. start attaches four
 * listeners and begins a version check. The manager's callbacks then show a checking spinner,
 * toasts, an upgrade prompt, a download progress dialog and finally the system installer.
 * mIsManual, set by start, decides whether the spinner and the "latest" or "no update" toasts
 * appear. isForceUpgrade, set when an upgrade is found, decides whether an error, a cancel or a
 * finished download ends in OnApkUpgradeChecked.onForceClose. The context given to the constructor
 * must be an Activity, because the found-version prompt casts it.
 */
package com.tortatix.tiger.module.upgrade.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;

import com.syvetro.net.NetworkUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.upgrade.bean.Upgrade;
import com.tortatix.tiger.module.upgrade.view.UpgradeDialog;
import com.tortatix.tiger.module.upgrade.view.UpgradeProgressDialog;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class UpgradeHelper {

    /** 取消升级 */
    public static final int ERROR_CANCEL_UPGRADE = 3;

    /** 没有网络 */
    public static final int ERROR_NO_NETWORK = 4;


    /**
     * Created in the constructor and shared by every callback below; its listeners are attached
     * only when start runs.
     */
    private UpgradeManager mUpgradeManager;
    private UpgradeProgressDialog mUpgradeProgressDialog;
    private UpgradeProgressDialog mCheckingProgressDialog;
    private Context mContext;
    private Dialog mDialog;
    /**
     * Copied from start's argument and read by the check callbacks to tell a user-requested check
     * from an automatic one.
     */
    private boolean mIsManual;
    private OnApkUpgradeChecked monApkUpgradChecked;

    /**
     * Set by onNeedUpgradeFound and kept afterwards, so a later error, cancel or finished download
     * acts on the mode of the most recent prompt.
     */
    private boolean isForceUpgrade;
    public UpgradeHelper(Context context , OnApkUpgradeChecked onApkUpgradedChecked){
        mContext = context;
        monApkUpgradChecked = onApkUpgradedChecked;

        mUpgradeManager = new UpgradeManager(context);
    }

    /**
     * Replaces any listeners on the manager with this helper's four handlers. start calls this
     * before UpgradeManager.start because that method calls onCheckStart at once without a null
     * check.
     */
    private void setUpgradeServiceListener(){
        /** 升级监听 */
        mUpgradeManager.setOnCheckVersionListener(onCheckVersionListener);
        mUpgradeManager.setOnProgressListener(onProgressListener);
        mUpgradeManager.setOnFileDownloadedListener(onFileDownloadedListener);
        mUpgradeManager.setOnErrorListener(onErrorListener);
    }

    /**
     * The manager's start returns early when there is no network or a check is already running,
     * and nothing further happens in those cases.
     */
    public void start(boolean isManual){
        mIsManual = isManual;

        setUpgradeServiceListener();

        mUpgradeManager.start(mIsManual);
    }

    /**
     * 是否需要强制升级
     * 当前版本小于最小支持版本时 或当前版本是坏版本时，强制升级.
     */
    private UpgradeManager.OnCheckVersionListener onCheckVersionListener = new UpgradeManager.OnCheckVersionListener() {
        @Override
        public void onCheckStart() {
            // Only manual checks get a spinner; automatic checks stay silent until a result
            // arrives.
            if (mIsManual){
                showCheckingDialog();
            }
        }

        @Override
        public void onCheckStop() {
            // The manager also sends onCheckStop after errors and finished downloads, so on a
            // manual run this dismiss can be repeated on the same dialog.
            if (mIsManual){
                dismissCheckingDialog();
            }
        }

        @Override
        public void onNeedUpgradeFound(Upgrade upgrade, boolean forceUpgrade) {
            // Stored before the dialog is built, so the button handlers, which route through
            // onErrorListener, see the right mode.
            isForceUpgrade = forceUpgrade;
            buildVersionFoundDialog(mContext, upgrade, isForceUpgrade);
        }

        @Override
        public void onNewest() {
            if (mIsManual){
                Resources res = mContext.getResources();
                ToastManager.getInstance().makeToast(res.getString(R.string.upgrade_latest),false,false);
            }
            // The toast is shown only for manual checks, but onNewestVersion is sent for manual
            // and automatic checks alike.
            monApkUpgradChecked.onNewestVersion();
        }

        @Override
        public void onNotFound() {
            // onNotFound covers two cases: a server version lower than the installed one, and an
            // automatic check on a day that already had a check. Only manual checks tell the user.
            if(mIsManual){
                ToastManager.getInstance().makeToast(mContext.getResources().getString(
                        R.string.upgrade_noupdate), false, false);
            }

        }

    };

    private UpgradeManager.OnProgressListener onProgressListener = new UpgradeManager.OnProgressListener() {
        @Override
        public void OnProgress(int total, int read) {
            // Forwards every progress report; showDownloadProgress drops it unless the download
            // dialog is showing.
            showDownloadProgress(mContext, total, read);
        }
    };

    private UpgradeManager.OnFileDownloadedListener onFileDownloadedListener = new UpgradeManager.OnFileDownloadedListener() {

        @Override
        public void OnFileDownloaded(String apkPath) {
            // Closes the download dialog, then hands the saved file to the system installer. For a
            // forced upgrade the app is closed at once, with no delay.
            dismissUpgradeDialog();

            mUpgradeManager.upgrade(apkPath);
            if(isForceUpgrade){
                monApkUpgradChecked.onForceClose();
            }

        }
    };

    private UpgradeManager.OnErrorListener onErrorListener = new UpgradeManager.OnErrorListener() {
        @Override
        public void onError(int errorCode) {
            Resources res = mContext.getResources();
            // Only two codes show a toast. A failed download also closes the progress dialog, and
            // a missing network shows the retry tip. The cancel and check-failure codes fall to
            // default and show nothing.
            switch (errorCode){
                case UpgradeManager.ERROR_UPGRADE://升级失败
                    ToastManager.getInstance().makeToast(res.getString(R.string.upgrade_fail),false,false);
                    dismissUpgradeDialog();
                    break;
                case UpgradeManager.ERROR_NO_NETWORK: //未连接网络
                    ToastManager.getInstance().makeToast(res.getString(R.string.net_error_retry_tips),false,false);
                    break;
                default:
                    break;
            }

            // For a forced upgrade, any error closes the app, including the user pressing cancel
            // or stop. The close runs 500 ms later on the Looper of the thread that called
            // onError, because new Handler() binds to that thread.
            if(isForceUpgrade){
                //如果是强制升级，下载文件时出错或强制升级时返回键退出的情况下，直接关闭应用程序
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        monApkUpgradChecked.onForceClose();
                    }
                }, 500);
            }
        }
    };

    /**
     * Builds the prompt. The title carries the new version name. The message is HTML whose first,
     * highlighted line holds the bad-version warning for a forced upgrade and is empty otherwise,
     * followed by the standard text and the server's description.
     */
    private void buildVersionFoundDialog(final Context context,final Upgrade upgrade, boolean forceUpgrade) {
        String title = context.getString(R.string.upgrade_find, upgrade.getNewVersionName());
        String html = String.format("<font color='#fa694c'>%s</font><br/>%s<br/>%s",
                (forceUpgrade ? context.getResources().getString(R.string.upgrade_dialog_badversion) : ""),
                context.getResources().getString(R.string.upgrade_text),
                upgrade.getDescription());

        mDialog = new UpgradeDialog.Builder(context)
                .setHtmlTitle(title)
                .setMessage(html)
                .setPositiveButton(R.string.upgrade_button_upgrade,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The connection is checked at click time. A type of -1 is
                                // reported as ERROR_NO_NETWORK, which for a forced upgrade also
                                // closes the app.
                                int netWorkType = NetworkUtils.getInstance(context).getNetworkType();//netWorkType = -1表示未连上网络
                                if(netWorkType == -1){
                                    onErrorListener.onError(UpgradeManager.ERROR_NO_NETWORK);
                                }else{
                                    // The progress dialog is shown right after the download is
                                    // queued. It stays indeterminate until a report with a known
                                    // size arrives.
                                    mUpgradeManager.downloadFile(upgrade.getApkUrl());
                                    setProgressDialog(context);
                                }

                                // The analytics event is sent whether or not the download started.
                                DfgaUtils.uploadEvent(context, "wd_banbengengxin_queren");
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is routed through onErrorListener: a forced upgrade ends in a
                        // delayed onForceClose, while for a normal upgrade this code shows
                        // nothing.
                        onErrorListener.onError(UpgradeManager.ERROR_CANCEL_UPGRADE);
                        dialog.dismiss();
                        DfgaUtils.uploadEvent(context, "wd_banbengengxin_quxiao");
                    }
                })
                .create();

        // With back-press cancelling disabled, the prompt closes only through one of its two
        // buttons.
        mDialog.setCancelable(false);

        // The cast means the context must be an Activity. The dialog is not shown when that
        // Activity is finishing or when the dialog is already showing.
        if(!((Activity)context).isFinishing()&& mDialog!=null&&!mDialog.isShowing()){
            mDialog.show();
        }
    }

    private void setProgressDialog(Context context){
        mUpgradeProgressDialog = new UpgradeProgressDialog(context);
        mUpgradeProgressDialog.setProgressStyle(UpgradeProgressDialog.STYLE_HORIZONTAL);
        // Starts indeterminate with the connecting message; showDownloadProgress switches it to
        // determinate once a report has a real total.
        mUpgradeProgressDialog.setIndeterminate(true);
        mUpgradeProgressDialog.setMessage(context.getResources().getString(R.string.upgrade_title_connecting));
        mUpgradeProgressDialog.setCancelable(false);
        mUpgradeProgressDialog.setProgressNumberFormatter(new UpgradeProgressDialog.Formatter() {
            @Override
            public String format(int progress, int max) {
                // Shows bytes as megabytes to two decimals; for example, progress 5242880 of max
                // 10485760 reads "5.00MB/10.00MB".
                return String.format("%.2fMB/%.2fMB",
                        (double)progress/(1024*1024),(double)max/(1024*1024));
            }
        });
        mUpgradeProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.upgrade_stop), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stop clears the manager's running flag and sends ACTION_STOP to the service. It
                // then reports a cancel, which closes the app for a forced upgrade.
                mUpgradeManager.stop();
                onErrorListener.onError(UpgradeManager.ERROR_CANCEL_UPGRADE);
            }
        });

        mUpgradeProgressDialog.show();
    }

    private void showDownloadProgress(Context context,int total, int read) {
        // Reports that arrive before the dialog exists, or after it is dismissed, are dropped.
        if (mUpgradeProgressDialog == null || !mUpgradeProgressDialog.isShowing()){
            return;
        }

        // A total of -1 marks an unknown size: the bar stays indeterminate and its max follows the
        // bytes read so far.
        if (total == -1) {
            mUpgradeProgressDialog.setIndeterminate(true);
            mUpgradeProgressDialog.setMax(read);
        } else {
            // The switch to determinate happens once, on the first report with a known total. For
            // example, total 10485760 with read 1048576 sets the downloading message, max 10485760
            // and progress 1048576.
            if (mUpgradeProgressDialog.isIndeterminate()) {
                mUpgradeProgressDialog.setIndeterminate(false);
                mUpgradeProgressDialog.setMessage(context.getResources().getString(R.string.upgrade_title_downloading));
                mUpgradeProgressDialog.setMax(total);
            }
        }

        mUpgradeProgressDialog.setProgress(read);
    }

    /** 取消升级加载框 */
    private void dismissUpgradeDialog() {
        if (mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.dismiss();
        }
    }

    private void showCheckingDialog(){
        // A new dialog is built on every manual check and kept in the field so onCheckStop can
        // dismiss it.
        mCheckingProgressDialog = new UpgradeProgressDialog(mContext);
        mCheckingProgressDialog.setMessage(mContext.getResources().getString(R.string.upgrade_checking));
        mCheckingProgressDialog.show();
    }

    private void dismissCheckingDialog() {
        mCheckingProgressDialog.dismiss();
    }

    /**
     * 监听是否是最新版
     */
    public interface OnApkUpgradeChecked {
        /**
         * 已是最新版本
         */
        void onNewestVersion();

        /**
         * 强制退出
         */
        void onForceClose();
    }

}
