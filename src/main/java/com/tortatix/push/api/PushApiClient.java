package com.tortatix.push.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.push.SdkInfoHolder;
import com.tortatix.push.bean.AppInfo;
import com.tortatix.push.bean.CertificateInfo;
import com.tortatix.push.bean.PullAppInfo;
import com.tortatix.push.bean.StandardBaseResult;
import com.tortatix.push.bean.SyncAppInfo;
import com.tortatix.push.storage.PushPreferences;
import com.tortatix.push.util.IoUtils;
import com.tortatix.push.util.TraceLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送服务器接口：表单POST到ApiUrls，返回StandardBaseResult的JSON，回调在主线程
 */
public class PushApiClient {
    private static PushApiClient instance;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final Context context;

    public PushApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushApiClient(context);
        }
        return instance;
    }

    public void auth(ApiCallback<String> callback) {
        post(ApiUrls.activateCheckUrl, baseParams(), new TypeToken<StandardBaseResult<String>>() {}.getType(), callback);
    }

    public void fetchCertificate(String appId, ApiCallback<CertificateInfo> callback) {
        Map<String, String> params = baseParams();
        putIfSet(params, "appId", appId);
        post(ApiUrls.certPullUrl, params, new TypeToken<StandardBaseResult<CertificateInfo>>() {}.getType(), callback);
    }

    public void syncAppInfo(ApiCallback<SyncAppInfo> callback) {
        post(ApiUrls.activateSyncUrl, baseParams(), new TypeToken<StandardBaseResult<SyncAppInfo>>() {}.getType(), callback);
    }

    public void unregister(ApiCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.put("state", "0");
        post(ApiUrls.stateUpdateUrl, params, new TypeToken<StandardBaseResult<String>>() {}.getType(), callback);
    }

    public void pullAppInfo(String appId, String appKey, ApiCallback<PullAppInfo> callback) {
        Map<String, String> params = baseParams();
        putIfSet(params, "appId", appId);
        putIfSet(params, "appKey", appKey);
        post(ApiUrls.appInfoPullUrl, params, new TypeToken<StandardBaseResult<PullAppInfo>>() {}.getType(), callback);
    }

    /**
     * 以msgClickUrl为键的回执（PushManager.reportArrivalWithCallback删除的就是此键）
     */
    public void reportArrival(Map<String, String> params, ApiCallback<String> callback) {
        report(ApiUrls.msgClickUrl, params, callback);
    }

    /**
     * 以msgReceiptUrl为键的回执（PushManager.reportClickWithCallback存取的就是此键）
     */
    public void reportClick(Map<String, String> params, ApiCallback<String> callback) {
        report(ApiUrls.msgReceiptUrl, params, callback);
    }

    public void reportMessage(Map<String, String> params, ApiCallback<String> callback) {
        report(ApiUrls.stateUpdateUrl, params, callback);
    }

    private void report(String url, Map<String, String> params, ApiCallback<String> callback) {
        Map<String, String> all = baseParams();
        all.putAll(params);
        all.remove("apiADDR");
        post(url, all, new TypeToken<StandardBaseResult<String>>() {}.getType(), callback);
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<String, String>();
        AppInfo appInfo = SdkInfoHolder.getInstance().getAppInfo(context);
        if (appInfo != null) {
            putIfSet(params, "appClientId", appInfo.getAppClientId());
            putIfSet(params, "appClientSecret", appInfo.getAppClientSecret());
        }
        params.put("packageName", context.getPackageName());
        putIfSet(params, "deviceId", PushPreferences.getUniqueId(context));
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private <T> void post(final String url, final Map<String, String> params, final Type type, final ApiCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                StandardBaseResult<T> result = null;
                try {
                    result = GSON.fromJson(request(url, params), type);
                } catch (Exception e) {
                    TraceLog.error("request " + url + " failed: " + e);
                }
                final StandardBaseResult<T> r = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (r == null) {
                            callback.onError();
                        } else if (r.getCode() == 1) {
                            callback.onSuccess(r);
                        } else {
                            callback.onFailure(r);
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(IoUtils.toByteArray(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
