package com.evdavan.pay.network;

import android.content.Context;

import java.util.Map;

/**
 * One request of the payment SDK: a form POST (method 1) by default, or a GET with the
 * parameters in the query (useGetMode, useQueryParams).
 */
public class HttpRequest {
    private final Context context;
    private final String url;
    private short method;
    private final Map<String, String> params;
    private Map<String, String> headers;
    private boolean queryParams;
    private ParamsEncoder paramsEncoder;

    public interface ParamsEncoder {
        String encode(Map<String, String> paramsMap);
    }

    public HttpRequest(Context context, String url, short method, Map<String, String> params) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public final void useGetMode() {
        method = 0;
    }

    public final void useQueryParams() {
        queryParams = true;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final void setParamsEncoder(ParamsEncoder encoder) {
        this.paramsEncoder = encoder;
    }

    public final Context getContext() {
        return context;
    }

    public final boolean isGet() {
        return method == 0;
    }

    /**
     * The encoded parameters ("" when there are none).
     */
    public final String getEncodedParams() {
        if (params == null || params.isEmpty() || paramsEncoder == null) {
            return "";
        }
        String encoded = paramsEncoder.encode(params);
        return encoded == null ? "" : encoded;
    }

    /**
     * The address to open: with the query appended for a GET with query parameters.
     */
    public final String getUrl() {
        if (queryParams || isGet()) {
            String query = getEncodedParams();
            if (query.length() > 0) {
                return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        }
        return url;
    }

    public final boolean hasBody() {
        return !isGet() && !queryParams;
    }
}
