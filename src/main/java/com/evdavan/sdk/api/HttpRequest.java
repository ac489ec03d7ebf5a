package com.evdavan.sdk.api;

import android.content.Context;
import android.util.Base64;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.util.AesUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * One request of the game SDK: GET (method 0) or form POST (method 1). An encrypted request sends
 * its form as "appId" and "data": the form AES-encrypted with the last 16 characters of the app
 * key, Base64.
 */
public final class HttpRequest {
    private final Context context;
    private final String url;
    private final short method;
    private final Map<String, String> params;
    private Map<String, String> headers;
    private BodyProvider bodyBuilder;
    private boolean encrypted;

    public interface BodyProvider {
        String build(Map<String, String> params);
    }

    public HttpRequest(Context context, String url, short method, Map<String, String> params) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public void enableEncryption() {
        encrypted = true;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBodyBuilder(BodyProvider bodyBuilder) {
        this.bodyBuilder = bodyBuilder;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return method == 1;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The form: as the body provider builds it, encrypted when asked.
     */
    public String getBody() throws Exception {
        if (params == null) {
            return "";
        }
        String form = bodyBuilder != null ? bodyBuilder.build(params) : encode(params);
        if (form == null) {
            form = "";
        }
        if (!encrypted) {
            return form;
        }
        String appKey = CorePlatform.getInstance().getServerName(context);
        if (appKey == null || appKey.length() < 16) {
            throw new IllegalStateException("appKey is null or length < 16");
        }
        byte[] data = AesUtil.encrypt(form, appKey.substring(appKey.length() - 16));
        return "appId=" + CorePlatform.getInstance().getServerCode(context) + "&data="
                + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
    }
}
