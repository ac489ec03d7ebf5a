/*
 * Builds the signed parameter maps for the payment server's order, version, record and config
 * endpoints, sends them through HttpExecutor, and turns JSON replies into StandardBaseResult
 * objects via ResponseParser. Every request goes through addCommonParams, which adds user, app,
 * channel, device and timestamp entries and then signs the map with generateSign, so the signature
 * covers only what was in the map at that moment. Entries added after signing, such as the extra
 * map in createPayOrder or sdkVersion and plugin in getOrderUrl, travel unsigned. getOrderUrl and
 * getPayConfig return a ready GET URL instead of sending a request. Downloads go through
 * downloadFileIfModified, which can send an If-Modified-Since value kept by a LastModifiedStore.
 */
package com.evdavan.pay.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evdavan.pay.UserInfo;
import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.OrderResult;
import com.evdavan.pay.bean.PayRecordList;
import com.evdavan.pay.bean.StandardBaseResult;
import com.evdavan.pay.core.PreferenceStore;
import com.evdavan.pay.resource.ResourceUtil;
import com.evdavan.pay.util.AppLogger;
import com.evdavan.pay.util.AppUtil;
import com.evdavan.pay.util.DigestUtil;
import com.evdavan.pay.util.DeviceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装支付接口的网络请求
 */

public class PayApi {
    private Context context;
    /**
     * One executor is created per PayApi and shared by every request and download this instance
     * makes.
     */
    private HttpExecutor httpExecutor;
    private static final String TAG = PayApi.class.getSimpleName();

    /**
     * Keeps the application context, so this object does not hold on to an Activity passed in.
     */
    public PayApi(Context context) {
        this.context = context.getApplicationContext();
        httpExecutor = new HttpExecutor();
    }

    /**
     * POST path: the common parameters are added and signed, the map is sent with method code 1 in
     * POST mode, and the body is parsed. An empty reply or a parse exception leaves the
     * default-constructed result, so callers get an empty result object instead of an exception.
     */
    private <T> StandardBaseResult<T> sendStandardPostRequest(String url,
                                                              UserInfo userInfo, Map<String, String> paramsMap, TypeToken<StandardBaseResult<T>> typeToken) {
        StandardBaseResult<T> result = new StandardBaseResult<T>();
        addCommonParams(paramsMap, userInfo);
        String response = sendRequest(url, paramsMap, "UTF-8", (short) 1, false);
        if (!TextUtils.isEmpty(response)) {
            try {
                result = ResponseParser.parseResponse(response, typeToken);
            } catch (Exception e) {
                AppLogger.debug(TAG, "sendStandardPostRequest " + e.getMessage());
            }

        }
        return result;
    }

    /**
     * GET path: like the POST helper, but extParamsMap is merged in only after signing, and the
     * request is switched to GET with the parameters in the query string.
     */
    private <T> StandardBaseResult<T> sendStandardGetRequest(String url,
                                                             UserInfo userInfo, Map<String, String> paramsMap,
                                                             Map<String, String> extParamsMap, TypeToken<StandardBaseResult<T>> typeToken) {
        StandardBaseResult<T> result = new StandardBaseResult<T>();
        addCommonParams(paramsMap, extParamsMap, userInfo);
        String response = sendRequest(url, paramsMap, "UTF-8", (short) 0, true);
        if (!TextUtils.isEmpty(response)) {
            try {
                result = ResponseParser.parseResponse(response, typeToken);
            } catch (Exception e) {
                AppLogger.debug(TAG, "sendStandardGetRequest " + e.getMessage());
            }

        }
        return result;
    }

    /**
     * 查询版本号
     */
    public final StandardBaseResult<Integer> queryVersion(UserInfo userInfo) {
        // queryVersion and queryOrderPage add sdkVersion before addCommonParams runs, so on these
        // POST calls it is covered by the signature.
        Map<String, String> paramsMap = new HashMap<String, String>(10);
        paramsMap.put("sdkVersion", ResourceUtil.getSdkVersion(context, ""));
        return postRequest(ApiUrls.QUERY_VERSION_URL, userInfo, paramsMap, new TypeToken<StandardBaseResult<Integer>>() {
        });
    }

    /**
     * Same as queryOrderPage; the page number is passed on unchanged, with no check on its range.
     */
    public final StandardBaseResult<PayRecordList> queryOrders(UserInfo userInfo, int page) {
        return queryOrderPage(userInfo, page);
    }

    /**
     * 查询调起第三方支付的url
     */
    public final String getOrderUrl(UserInfo userInfo, long orderNo) {
        Map<String, String> paramsMap = new HashMap<String, String>(10);
        paramsMap.put("orderId", String.valueOf(orderNo));
        addCommonParams(paramsMap, userInfo);
        // Removes the sign, the entry addCommonParams stored the seconds timestamp under, and
        // channelId, so the new signature covers only orderId, userId, token, appId and deviceId.
        paramsMap.remove("sign");
        paramsMap.remove("");
        paramsMap.remove("channelId");
        paramsMap.put("sign", generateSign(paramsMap));
        // sdkVersion and plugin go in after the signature, so the URL carries them unsigned.
        paramsMap.put("sdkVersion", ResourceUtil.getSdkVersion(context, ""));
        // plugin is "1" when the payment app package checked by AppUtil is installed, and "0"
        // otherwise.
        if (AppUtil.isAlipayInstalled(context)) {
            paramsMap.put("plugin", "1");
        } else {
            paramsMap.put("plugin", "0");
        }
        // No request is sent here; the caller gets the full HTTPS GET URL with the signed query
        // string.
        return buildGetUrl(ApiUrls.ORDER_URL, paramsMap);
    }

    /**
     * The store reads and writes the last-modified value in PreferenceStore, so a later call can
     * send it back as If-Modified-Since.
     */
    public final boolean downloadWxPayConfig(String savePath) {
        return downloadFileIfModified("https://safestatic.example/v2/wxPay/wxPay.json", savePath,
                new LastModifiedStore() {

                    @Override
                    public String getLastModified() {
                        return PreferenceStore.getInstance()
                                .getWechatPluginLastModified(context);
                    }

                    @Override
                    public void setLastModified(String value) {
                        PreferenceStore.getInstance().setWechatPluginLastModified(
                                context, value);
                    }

                });
    }

    /**
     * 下载文件到指定路径中，请勿在UI主线程中调用此方法
     *
     * @param url      下载的完整的地址
     * @param savePath 绝对路径
     */
    public final boolean downloadFile(String url, String savePath) {
        // With a null store no If-Modified-Since header is set, so the request is never
        // conditional.
        return downloadFileIfModified(url, savePath, null);
    }

    /**
     * 创建订单
     */
    public final StandardBaseResult<OrderResult> createPayOrder(UserInfo userInfo) {
        Map<String, String> paramsMap = new HashMap<String, String>(10);
        paramsMap.put("platform", "2");
        // Price, order number and server id are turned into strings by concatenation, so a null
        // order number is sent as the text "null".
        paramsMap.put("amount", "" + PayManager.getInstance(context).getPrice());
        paramsMap.put("appOrder", "" + PayManager.getInstance(context).getOrderNo());
        paramsMap.put("callType", "1");
        paramsMap.put("serverId", "" + PayManager.getInstance(context).getServerId());
        paramsMap.put("roleId", PayManager.getInstance(context).getRoleId());
        paramsMap.put("roleName", PayManager.getInstance(context).getRoleName());

        // ext and desc are sent only when non-empty; encodeParams would drop empty values anyway.
        String ext = PayManager.getInstance(context).getExt();
        if(!TextUtils.isEmpty(ext)){
            paramsMap.put("ext", ext);
        }
        String desc = PayManager.getInstance(context).getDescription();
        if(!TextUtils.isEmpty(desc)){
            paramsMap.put("desc", desc);
        }

        // These device and version entries are merged after signing in sendStandardGetRequest, so
        // they do not change the sign value.
        Map<String, String> ePramsMap = new HashMap<String, String>();
        ePramsMap.put("deviceType", android.os.Build.MODEL);
        ePramsMap.put("systemType", android.os.Build.VERSION.RELEASE);
        if (AppUtil.isAlipayInstalled(context)) {
            ePramsMap.put("plugin", "1");
        } else {
            ePramsMap.put("plugin", "0");
        }
        ePramsMap.put("sdkVersion", ResourceUtil.getSdkVersion(context, ""));
        return sendStandardGetRequest(ApiUrls.CREATE_ORDER_URL, userInfo, paramsMap, ePramsMap,
                new TypeToken<StandardBaseResult<OrderResult>>() {
                });
    }

    /**
     * 查询充值记录
     */
    public final StandardBaseResult<PayRecordList> queryOrderPage(UserInfo userInfo, int page) {
        // Pages are fixed at 10 records; pageNo is whatever the caller passed.
        Map<String, String> paramsMap = new HashMap<String, String>(20);
        paramsMap.put("pageNo", String.valueOf(page));
        paramsMap.put("pageSize", "10");
        paramsMap.put("sdkVersion", ResourceUtil.getSdkVersion(context, ""));
        return postRequest(ApiUrls.QUERY_ORDERS_URL, userInfo, paramsMap, new TypeToken<StandardBaseResult<PayRecordList>>() {
        });
    }

    /**
     * The method code is passed to HttpRequest unchanged: the POST helper passes 1 and the GET
     * helper 0. GET requests also switch on query-string parameters.
     */
    private String sendRequest(String url, Map<String, String> paramsMap,
                               final String charset, short method, boolean isGetRequest) {
        HttpRequest httpRequest = new HttpRequest(this.context, url, method, paramsMap);
        if(isGetRequest){
            httpRequest.useGetMode();
            httpRequest.useQueryParams();
        }
        httpRequest.setHeaders(new HashMap<String, String>());
        // The encoder swallows an unknown-charset error and then sends an empty parameter string.
        httpRequest.setParamsEncoder(new HttpRequest.ParamsEncoder() {

            @Override
            public String encode(Map<String, String> paramsMap) {
                String params = "";
                try {
                    params = encodeParams(paramsMap, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return params;
            }
        });
        return httpExecutor.execute(httpRequest);
    }

    /**
     * 下载文件到指定路径中
     *
     * @param url
     * @param savePath
     * @param store    文件更新时间
     */
    private boolean downloadFileIfModified(String url, String savePath,
                                           LastModifiedStore store) {
        boolean isSuccess = false;
        // An empty save path or URL returns false before any request is built.
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }

        if ((TextUtils.isEmpty(url))) {
            return false;
        }
        File apkFile = new File(savePath);

        Map<String, String> headers = new HashMap<String, String>();
        // The empty headers map is passed in the same constructor position that sendRequest uses
        // for its parameter map.
        HttpRequest httpRequest = new HttpRequest(this.context, url, (short) 0, headers);

        // The header is added only when the store holds a non-empty value; getLastModified is
        // called again for each use.
        if ((store != null) && (!TextUtils.isEmpty(store.getLastModified()))) {
            if (httpRequest.getHeaders() != null) {
                httpRequest.getHeaders().put("If-Modified-Since", store.getLastModified());
            } else {
                Map<String, String> header = new HashMap<String, String>();
                header.put("If-Modified-Since", store.getLastModified());
                httpRequest.setHeaders(header);
            }
        }

        // a conditional request keeps the saved file: "not modified" writes nothing
        if (apkFile.exists() && httpRequest.getHeaders() == null) {
            apkFile.delete();
        }

        // The store goes to the executor as well, so it can record a new last-modified value after
        // the download.
        isSuccess = this.httpExecutor.download(httpRequest, apkFile, store);

        return isSuccess;
    }

    private void addCommonParams(Map<String, String> paramsMap,
                                 UserInfo userInfo) {
        addCommonParams(paramsMap, null, userInfo);
    }

    /**
     * Joins the entries as key=value pairs split by '&', in the map's iteration order. Only values
     * are URL-encoded, and empty or null values are skipped. For example, {a="x y", b=""} gives
     * "a=x+y". An empty map gives "", and a null map gives null.
     */
    private static String encodeParams(Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        if (params == null) {
            return null;
        }

        StringBuilder encodedParams = new StringBuilder();

        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        for (String key : params.keySet()) {
            String paramValue = params.get(key);
            if (!TextUtils.isEmpty(paramValue)) {
                encodedParams.append(key).append("=")
                        .append(URLEncoder.encode(paramValue, charset))
                        .append("&");
            }
        }
        // Removes the trailing '&' left by the loop.
        if (encodedParams.length() > 1) {
            encodedParams.deleteCharAt(encodedParams.length() - 1);
        }
        return encodedParams.toString();
    }

    /**
     * 添加公共参数并签名，签名之后再追加扩展参数
     */
    private void addCommonParams(Map<String, String> paramsMap,
                                 Map<String, String> extParamsMap, UserInfo userInfo) {
        // Without userInfo, no userId or token is added, and the signature is computed without
        // them.
        if (userInfo != null) {
            paramsMap.put("userId", Long.toString(userInfo.getUserId()));
            paramsMap.put("token", userInfo.getUserToken());
        }
        // The timestamp is in whole seconds since the epoch. This empty key is what getOrderUrl
        // removes again.
        paramsMap.put("", Long.toString(System.currentTimeMillis() / 1000L));
        paramsMap.put("appId", Integer.toString(PayManager.getInstance(context).getAppId()));
        paramsMap.put("channelId", Integer.toString(PayManager.getInstance(context).getChannelId()));
        paramsMap.put("deviceId", DeviceUtil.getDeviceFingerprint(context));
        // The signature must be computed last among the signed entries: anything put in after this
        // line, including the extra map, is not covered.
        paramsMap.put("sign", generateSign(paramsMap));

        if(extParamsMap != null){
            for (Map.Entry<String, String> pair : extParamsMap.entrySet()) {
                paramsMap.put(pair.getKey(), pair.getValue());
            }
        }
    }

    /**
     * 生成签名
     */
    private String generateSign(Map<String, String> extParamsMap) {
        // Sorts the entries by key and joins their values only, with no keys, in that order, then
        // appends the app key and digests the result. For example, {appId="7", token="t"} digests
        // "7t" followed by the app key. A null value is appended as the text "null".
        List<Map.Entry<String, String>> parhams = new ArrayList<Map.Entry<String, String>>(
                extParamsMap.entrySet());
        Collections.sort(parhams, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().toString().compareTo(o2.getKey().toString());
            }

        });
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, String> map : parhams) {
            builder.append(map.getValue());
        }
        // The app key is appended after all sorted values, so it never appears in the request
        // itself.
        builder.append(PayManager.getInstance(context).getAppKey());
        return DigestUtil.digest(builder.toString());
    }

    /**
     * Lets a caller persist the last-modified value of a downloaded file between runs. The
     * getter's value is sent as If-Modified-Since.
     */
    public interface LastModifiedStore {
        String getLastModified();

        void setLastModified(String valueToSet);
    }

    /**
     * 生成了一个url
     */
    private static String buildGetUrl(String urlAddr, Map<String, String> params) {
        // A plain "http:" address is rewritten to "https:"; any other scheme is left alone.
        if (!urlAddr.startsWith("https:") && urlAddr.startsWith("http:")) {
            urlAddr = urlAddr.replaceFirst("http:", "https:");
        }

        StringBuilder sb = new StringBuilder(urlAddr);

        // The '?' is added whenever the map has entries, so a map whose values are all empty
        // produces a URL ending in '?'.
        if (params.entrySet().iterator().hasNext()) {
            sb.append("?");
            try {
                sb.append(encodeParams(params, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                AppLogger.debug(TAG, "generateGetUrlWithParams error");
            }
        }

        return sb.toString();
    }

    /**
     * Signs platform, callType and the common entries, then returns the GET URL without sending a
     * request; the empty extra map adds nothing.
     */
    public final String getPayConfig(UserInfo userInfo) {
        Map<String, String> paramsMap = new HashMap<String, String>(10);
        paramsMap.put("platform", "2");
        paramsMap.put("callType", "1");
        Map<String, String> ePramsMap = new HashMap<String, String>(1);
        addCommonParams(paramsMap, ePramsMap, userInfo);
        return buildGetUrl(ApiUrls.PAY_CONFIG_URL, paramsMap);
    }

    /**
     * post请求
     *
     * @return 返回结果
     */
    private <T> StandardBaseResult<T> postRequest(String url,
                                                  UserInfo userInfo, Map<String, String> paramsMap,
                                                  TypeToken<StandardBaseResult<T>> typeToken) {
        return sendStandardPostRequest(url, userInfo, paramsMap,
                typeToken);
    }
}
