package com.tortatix.tiger.module.forum.util;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvetro.util.LogUtils;

/**
 * 帖子页面的 WebChromeClient：页面脚本的 alert 不弹窗，控制台输出写入日志
 */
public class MyWebChromeClient extends WebChromeClient {
    private static final String TAG = "MyWebChromeClient";

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.d(TAG, "alert: " + message);
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.d(TAG, consoleMessage.message() + " (" + consoleMessage.lineNumber() + ")");
        return true;
    }
}
