/*
 * Manages an external pay plugin APK and drives the pay flow of a page shown in a WebView. A
 * config JSON is downloaded into the cache dir, parsed with Gson into pluginConfig, and checked
 * against AppUtil's signature hash and version code and the installed package list to decide
 * whether the plugin is ready. startPay sets payPending and runs PluginConfigTask. Its result
 * either runs the page's continuePay() script, opens a confirm dialog that leads to installing or
 * downloading the APK, or runs cancelWxPay().
 */
package com.evdavan.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdavan.pay.resource.ResourceUtil;
import com.evdavan.pay.bean.WeChatPayConfig;
import com.evdavan.pay.network.PayApi;
import com.evdavan.pay.ui.view.AlertDialog;
import com.evdavan.pay.util.AppUtil;
import com.evdavan.pay.util.DigestUtil;
import com.evdavan.pay.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * WeChat Pay manager
 */
// 微信插件管理及支付功能管理
public final class WeChatPayManager {
    public static final WeChatPayManager INSTANCE = new WeChatPayManager(); // 单例

    private WeChatPayManager() {
    }

    public static synchronized WeChatPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set by startPay and cleared by the first continuePay() or cancelWxPay() script sent, so one
     * startPay reaches the page with at most one of them.
     */
    boolean payPending = false;
    /**
     * Replaced whole each time a downloaded config is parsed; every check takes its hashes,
     * version and download URL from here.
     */
    WeChatPayConfig pluginConfig = new WeChatPayConfig(); // 微信插件信息
    /**
     * 0 at first, -1 once the download dialog has been shown, and 1 after resumePay continues the
     * pay; resumePay acts only at -1, so it continues at most once per dialog.
     */
    private int checkState; // 防止重复检测

    static String getPluginPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/laohupay/plugin/download/WeChatPayPlugin.apk";
    }

    /**
     * Works in two stages. First, the AppUtil signature hash must equal the config hash ignoring
     * case, and the AppUtil version code must be at least the config version. Only then is the
     * installed package list scanned for the plugin package name, also ignoring case. Example:
     * config version 3 with version code 2 returns false without any scan.
     */
    private boolean isPluginReady(Context context) {
        boolean isReady = false;
        String weixinSign = AppUtil.getSignatureHash(context);

        // 检验微信插件签名和版本号
        if (weixinSign.equalsIgnoreCase(pluginConfig.getPluginSignatureHash()) &&
                AppUtil.getVersionCode(context) >= Integer.parseInt(pluginConfig.getPluginVersion())) {
            isReady = true;
        }

        // 已安装插件应用
        if (isReady) {
            isReady = false;
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equalsIgnoreCase("com.evdavan.pay.plugin.WeChat")) {
                    isReady = true;
                    break;
                }
            }
        }

        return isReady;
    }

    /**
     * Reads one byte at a time and turns each byte into one char. On any exception, including a
     * missing file, it prints the trace and returns the text read so far, which can be empty.
     */
    private static String readConfigFile(Context context) {
        StringBuilder result = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(getConfigFilePath(context));
            while (true) {
                int rbyte = fis.read();
                if (-1 == rbyte) {
                    break;
                }
                result.append((char) rbyte);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Sits under the app cache dir, which the system may clear; both readers download the file
     * again before reading it.
     */
    private static String getConfigFilePath(Context context) {
        return context.getApplicationContext().getCacheDir() + "/laohupay/plugin/config/wxPay.json";
    }

    /**
     * On API 11 and later the task goes to the thread pool so it does not wait behind other
     * AsyncTasks on the default serial executor; executeOnExecutor does not exist below 11.
     */
    public final void checkAndDownloadPlugin(Context mContext) {
        // 检测或下载微信插件
        if (Build.VERSION.SDK_INT >= 11) {
            new PluginCheckTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PluginCheckTask(mContext).execute(0);
        }
    }

    // 远程检测和下载微信插件
    private final class PluginCheckTask extends AsyncTask<Object, Void, Boolean> {
        private Context context;
        private PayApi downloader;

        public PluginCheckTask(Context context) {
            this.context = context;
            downloader = new PayApi(this.context);
        }

        /**
         * Returns false when the config download fails, the plugin is already ready, the APK file
         * already matches fileHash, or external storage is not mounted. Otherwise it copies the
         * bundled asset to the plugin path: a copy whose digest matches needs no download, while a
         * failed or mismatched copy returns the result of downloading from the config URL.
         */
        @Override
        protected final Boolean doInBackground(Object[] objects) {
            // Nothing else runs until the config downloads; parsing it then replaces pluginConfig
            // for every later check.
            if (downloader.downloadWxPayConfig(getConfigFilePath(context))) {
                String configFile = readConfigFile(context);

                // 解析配置文件
                pluginConfig = new Gson().fromJson(configFile, new TypeToken<WeChatPayConfig>() {
                }.getType());

                if (isPluginReady(context)) {
                    // 微信插件已有
                    return false;
                } else {
                    // 微信插件没有，检测有没有文件且是否完整
                    File tempFile = new File(getPluginPath());
                    if (!tempFile.exists() || !DigestUtil.getFileDigest(tempFile).equalsIgnoreCase(pluginConfig
                            .getFileHash())) {
                        // 没有完整文件
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // 尝试复制assets目录插件并校验
                            if (AppUtil.copyAssetToFile(context, "plugin/WeChatPayPlugin.plg",
                                    getPluginPath())) {
                                // 校验
                                return DigestUtil.getFileDigest(new File(getPluginPath()))
                                        .equalsIgnoreCase(pluginConfig.getFileHash())
                                        || downloader.downloadFile(pluginConfig.getDownloadUrl(), getPluginPath());
                            } else {
                                // 下载插件
                                return downloader.downloadFile(pluginConfig.getDownloadUrl(),
                                        getPluginPath());
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * payPending is set before the async fetch so that the later continue or cancel step has a pay
     * to act on; execute uses AsyncTask's default executor.
     */
    public final void startPay(Context context, WebView webView) {
        // 启动微信支付流程
        payPending = true;
        new PluginConfigTask(context, webView).execute(0);
    }

    public final void continuePay2(WebView mWebView) {
        // 继续微信支付流程
        if (payPending) {
            mWebView.loadUrl("javascript:continuePay()");
            payPending = false;
        }
    }

    /**
     * Continues only when a pay is pending, the dialog path left checkState at -1, and the plugin
     * now passes isPluginReady; checkState then becomes 1, so further calls do nothing until
     * another dialog sets -1.
     */
    public final void resumePay(Context context, WebView mWebView) {
        // 插件就绪后继续微信支付流程
        if (payPending) {
            if (isPluginReady(context) && checkState == -1) {
                continuePay2(mWebView);
                checkState = 1;
            }
        }
    }

    private void cancelPay(WebView mWebView) {
        // 回调JS取消微信支付
        if (payPending) {
            mWebView.loadUrl("javascript:cancelWxPay()");
            payPending = false;
        }
    }

    private final class PluginConfigTask extends AsyncTask<Object, Void, Boolean> {
        private Context context;
        private WebView webView;
        private PayApi downloader;

        public PluginConfigTask(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
            downloader = new PayApi(this.context);
        }

        /**
         * Only the config download runs on the worker thread; reading, parsing, the readiness
         * check, the WebView scripts and the dialogs all happen in onPostExecute on the main
         * thread.
         */
        @Override
        protected final Boolean doInBackground(Object[] params) {
            return downloader.downloadWxPayConfig(getConfigFilePath(context));
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // A failed download cancels the pending pay. After a successful one, the pay continues
            // at once if the plugin is ready; otherwise the confirm dialog opens and checkState -1
            // lets resumePay continue later.
            if (result) {
                String configFile = readConfigFile(context);
                pluginConfig = new Gson().fromJson(configFile, new TypeToken<WeChatPayConfig>() {
                }.getType());
                if (isPluginReady(context)) {
                    // 微信插件已就绪
                    continuePay2(webView);
                } else {
                    // 弹出提示对话框
                    showPluginDownloadConfirm(context, webView);
                    checkState = -1;
                }
            } else {
                cancelPay(webView);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Installs directly when the file's digest already matches. Otherwise it downloads if external
     * storage is mounted, or else shows a toast; the toast path sends no script, so payPending
     * stays set.
     */
    private void installOrDownloadPlugin(Context ctx) {
        // install the local WeChat plugin file if its hash matches the config, otherwise fetch it
        File tempFile = new File(getPluginPath());
        if (tempFile.exists() && DigestUtil.getFileDigest(tempFile).equalsIgnoreCase(pluginConfig
                .getFileHash())) {
            AppUtil.installApk(ctx, getPluginPath());
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new PluginDownloadTask(ctx).execute(0);
        } else {
            ToastUtil.show(ctx, ResourceUtil.getString(ctx,
                    "wechat_pay_plugin_sdcard_unavailable"));
        }
    }

    /**
     * Dialogs need an Activity, so any other context returns here with nothing shown and no script
     * sent, while the caller still sets checkState to -1.
     */
    private void showPluginDownloadConfirm(Context context, WebView mWebView) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Context ctx = context;
        final WebView webView = mWebView;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx,
                ResourceUtil.getResourceId(ctx, "PayDialog", "style"));
        dialogBuilder.setAlertMessage(ResourceUtil.getString(context,
                "wechat_pay_plugin_confirm_dialog_msg"));
        dialogBuilder.setPositiveButton(ResourceUtil.getString(context,
                "wechat_pay_plugin_confirm_dialog_positive_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installOrDownloadPlugin(ctx);
            }
        });
        // Declining once opens a second dialog; only declining that one cancels the pay.
        dialogBuilder.setNegativeButton(ResourceUtil.getString(ctx,
                "wechat_pay_plugin_confirm_dialog_negative_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次确认
                showPluginDownloadReconfirm(ctx, webView);
            }
        });
        showAleartDialog(dialogBuilder);
    }

    /**
     * Accepting runs the same install path as the first dialog, and declining sends cancelWxPay()
     * through cancelPay.
     */
    private void showPluginDownloadReconfirm(Context context, WebView mWebView) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Context ctx = context;
        final WebView webView = mWebView;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx,
                ResourceUtil.getResourceId(ctx, "PayDialog", "style"));
        dialogBuilder.setAlertMessage(ResourceUtil.getString(ctx,
                "wechat_pay_plugin_reconfirm_dialog_msg"));
        dialogBuilder.setPositiveButton(ResourceUtil.getString(ctx,
                "wechat_pay_plugin_confirm_dialog_positive_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installOrDownloadPlugin(ctx);
            }
        });
        dialogBuilder.setNegativeButton(ResourceUtil.getString(ctx,
                "wechat_pay_plugin_confirm_dialog_negative_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调JS
                cancelPay(webView);
            }
        });
        showAleartDialog(dialogBuilder);
    }

    private void showAleartDialog(AlertDialog.Builder builder) {
        AlertDialog confirmDialog = builder.create();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private final class PluginDownloadTask extends AsyncTask<Object, Void, Boolean> {
        private Context context;
        private PayApi downloader;

        public PluginDownloadTask(Context context) {
            this.context = context;
            downloader = new PayApi(this.context);
        }

        /**
         * Repeats PluginCheckTask's copy, verify and download steps without the storage test,
         * which installOrDownloadPlugin made before starting this task. A copied asset whose
         * digest matches skips the network, while a failed or mismatched copy downloads from the
         * config URL.
         */
        @Override
        protected final Boolean doInBackground(Object[] objects) {
            // 尝试复制assets目录插件并校验
            return AppUtil.copyAssetToFile(context, "plugin/WeChatPayPlugin.plg", getPluginPath())
                    // 校验
                    ? DigestUtil.getFileDigest(new File(getPluginPath())).equalsIgnoreCase(pluginConfig.getFileHash()) ||
                    downloader.downloadFile(pluginConfig.getDownloadUrl(), getPluginPath())
                    : downloader.downloadFile(pluginConfig.getDownloadUrl(), getPluginPath());
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // Checks the digest again before installing, since doInBackground does not verify a
            // download that reports success; every failure shows the same error toast and leaves
            // payPending set.
            if (result) {
                if (DigestUtil.getFileDigest(new File(getPluginPath())).equalsIgnoreCase(pluginConfig
                        .getFileHash())) {
                    AppUtil.installApk(context, getPluginPath());
                } else {
                    ToastUtil.show(context, ResourceUtil.getString(context,
                            "wechat_pay_plugin_get_plugin_error"));
                }
            } else {
                ToastUtil.show(context, ResourceUtil.getString(context,
                        "wechat_pay_plugin_get_plugin_error"));
            }
            super.onPostExecute(result);
        }
    }
}
