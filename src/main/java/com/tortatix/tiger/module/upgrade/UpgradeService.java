/*
 * Runs the version check and the upgrade download as a service driven by the "action" int extra. A
 * check-version intent stores the caller's ResultClient in onPreHandleIntent, then onHandleIntent
 * fetches upgrade info and reports it. A perform-upgrade intent downloads the APK from its "url"
 * extra under a wake lock, sending progress each second from a Timer and a final result to that
 * same stored client. mClient, mTimer and mHasRead are shared by these steps and the timer thread,
 * and stop() ends the timer and the service after a download, a failed check, a stop action or an
 * unknown action.
 */
package com.tortatix.tiger.module.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.ConcurrentIntentService;
import com.syvetro.os.ResultClient;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.upgrade.bean.Upgrade;
import com.tortatix.tiger.module.upgrade.util.UpgradeManager;
import com.tortatix.tiger.module.upgrade.util.UpgradeUtils;
import com.tortatix.tiger.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class UpgradeService extends ConcurrentIntentService {
    /**
     * Bytes copied so far; volatile because the download loop writes it while the Timer thread
     * reads it for progress messages.
     */
    private volatile int mHasRead = 0;

    private Timer mTimer = new Timer();

    /**
     * Set only from the "receiver" extra of a check-version intent, so download results go to the
     * client of the earlier check; while it is null, send drops every result.
     */
    private ResultClient mClient;

    public UpgradeService() {
        super("UpgradeManager", false);
    }

    /**
     * A stop action stops the service here and returns false; every other action returns true.
     */
    @Override
    protected boolean onPreHandleIntent(Intent intent) {
        switch (intent.getIntExtra("action", 0)) {
            case UpgradeManager.ACTION_CHECK_VERSION: {
                mClient = intent.getParcelableExtra("receiver");
                return true;
            }
            case UpgradeManager.ACTION_STOP: {
                stop();
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers fresh server info and saves it through UpgradeUtils; if the server returns null, the
     * saved info is used instead, so a result can still be reported. Returns false only when
     * neither source has an Upgrade.
     */
    private boolean checkVersion(Bundle bundle) {
        /* 网络获取升级信息 */
        Upgrade upgrade = new AppServerDownloader(getApplicationContext()).checkSoftUpdate();
        if (upgrade != null) {
            UpgradeUtils.updateUpgradeInfo(this, upgrade);
        } else {
            upgrade = UpgradeUtils.getUpgradeInfo(this);
        }
        // 如果没有升级，则返回false
        if (upgrade == null) return false;

        // 如果有升级，则返回true
        bundle.putParcelable("upgrade", upgrade);
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        switch (intent.getIntExtra("action", 0)) {
            case UpgradeManager.ACTION_CHECK_VERSION: {
                Bundle bundle = new Bundle();
                try {
                    // 检查版本的任务，发生异常时关闭服务。
                    if (checkVersion(bundle)) {
                        send(UpgradeManager.RESULT_VERSION_FOUND, bundle);
                    } else {
                        bundle.putInt("error", UpgradeManager.ERROR_CHECK_VERSION);
                        send(UpgradeManager.RESULT_ERROR, bundle);
                    }
                } catch (Exception e) {
                    // An exception is reported as ERROR_CHECK_VERSION and also stops the service,
                    // whereas a normal result, found or not, leaves it running.
                    bundle.putInt("error", UpgradeManager.ERROR_CHECK_VERSION);
                    send(UpgradeManager.RESULT_ERROR, bundle);
                    LogUtils.e("ConcurrentIntentService", "" + e.getMessage());
                    stop();
                }
                break;
            }
            case UpgradeManager.ACTION_PERFORM_UPGRADE: {
                Bundle bundle = new Bundle();
                try {
                    // 请求WakeLock
                    NetworkUtils.getInstance(this).acquireWakeLock(false);
                    // 执行下载任务，只有下载完成才发送下载事件
                    if (downloadFile(intent.getStringExtra("url"), bundle)) {
                        send(UpgradeManager.RESULT_FILE_DOWNLOADED, bundle);
                    }
                } catch (IOException e) {
                    // Only IOException becomes an ERROR_UPGRADE message; a false return from
                    // downloadFile (non-200 status, interrupted or short copy) sends nothing. The
                    // finally then releases the wake lock and stops the service either way.
                    bundle.putInt("error", UpgradeManager.ERROR_UPGRADE);
                    send(UpgradeManager.RESULT_ERROR, bundle);
                    LogUtils.e("ConcurrentIntentService", "" + e.getMessage());
                } finally {
                    // 释放WakeLock并且清理所有服务
                    NetworkUtils.getInstance(this).releaseWakeLock();
                    stop();
                }
                break;
            }
            default: {
                LogUtils.e("ConcurrentIntentService", "Unsupported action");
                stop();
            }
        }
    }

    private void stop() {
        cancel();
        // The null check covers a timer already cancelled and nulled by downloadFile's cleanup.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopSelf();
    }

    private void send(int code, Bundle bundle) {
        if (mClient != null) {
            mClient.send(code, bundle);
        }
    }

    /**
     * Streams the body of url into tigergame.apk and returns true only for a complete copy;
     * apkPath and total go into bundle, which every progress message copies.
     */
    private boolean downloadFile(String url, final Bundle bundle) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();

        // set timeouts
        HttpParams params = httpClient.getParams();
        // Socket read timeout 20 s and connect timeout 10 s, both in milliseconds.
        params.setParameter("http.socket.timeout", 20000);
        params.setParameter("http.connection.timeout", 10000);
        // DefaultHttpClient 不读系统代理设置：按 http.proxyHost/Port 设置默认代理
        if (System.getProperty("http.proxyHost") != null) params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));

        HttpGet method = new HttpGet(url);
        try {
        return httpClient.execute(method, new ResponseHandler<Boolean>() {
            @Override
            public Boolean handleResponse(HttpResponse response) throws IOException {
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 writes no file and reports nothing.
                if (statusCode != HttpStatus.SC_OK) {
                    return false;
                }

                // Content-Length, or -1 when the server sends none; the int cast below passes that
                // -1 on as total.
                long totalSize = response.getEntity().getContentLength();
                BufferedOutputStream out = null;
                InputStream in = null;
                try {
                    in = response.getEntity().getContent();
                    String apkPath = null;
                    // Uses FileUtils.APK_PATH on mounted external storage, else the app's private
                    // files directory; apkPath is the absolute path in both cases.
                    boolean sdkCardIsValid = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                    if (sdkCardIsValid) {
                        apkPath = FileUtils.APK_PATH + "tigergame.apk";
                        FileUtils.makeDirs(FileUtils.APK_PATH);
                        out = new BufferedOutputStream(new FileOutputStream(apkPath));
                    } else {
                        apkPath = getFilesDir() + "/tigergame.apk";
                        out = new BufferedOutputStream(UpgradeService.this.openFileOutput("tigergame.apk",
                                Context.MODE_PRIVATE));
                    }
                    // 存放绝对路径，用于安装
                    bundle.putString("apkPath", apkPath);
                    // 每次读取的字节数
                    int hasWritten = 0;
                    final byte[] buffer = new byte[8192];
                    // 传递到客户端的总大小
                    bundle.putInt("total", (int) totalSize);

                    // Progress goes out at once and then every 1000 ms, each message a copy of
                    // bundle plus the current mHasRead, until the finally cancels the timer.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 传递给客户端已下载的大小
                            Bundle progress = new Bundle(bundle);
                            progress.putInt("read", mHasRead);
                            send(UpgradeManager.RESULT_PROGRESS, progress);
                        }
                    }, 0, 1000);

                    // Interrupting the worker thread ends the copy early, leaving hasWritten not
                    // equal to -1.
                    while (!Thread.interrupted()) {
                        hasWritten = in.read(buffer);
                        if (hasWritten == -1) {
                            break;
                        }
                        out.write(buffer, 0, hasWritten);
                        // 这里保存已下载数据的大小
                        mHasRead += hasWritten;
                    }

                    // With no length, success means the stream reached its end; otherwise the
                    // bytes copied must equal it, e.g. Content-Length 1000000 succeeds only if
                    // mHasRead is exactly 1000000.
                    return (totalSize < 0 && hasWritten == -1) || mHasRead == totalSize;
                } finally {
                    // The nested finally closes out even if closing in throws.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        });
        } finally {
            // Releases the client's connections whether the handler returned or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
