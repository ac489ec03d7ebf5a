/*
 * Sends requests to the app server and the user centre, adding shared parameters to each.
 * getJsonContentGZip runs addAppServerParams and then getStringFromGZip, which inflates the body
 * and picks its charset; getJsonContentFromUserEvdavan picks one of two user-centre parameter
 * builders by whether the URL contains /newApi/. Each builder adds app, channel and device ids
 * and, only when an account is logged in, user id, time in seconds, token and a signature. The
 * checkError overloads turn no network into error code -1 and an empty response into 1; the
 * remaining methods fetch upgrade info and task data.
 */
package com.tortatix.tiger.common.net;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.syvetro.io.IOUtils;
import com.syvetro.io.StreamUtils;
import com.syvetro.net.HttpRequest;
import com.syvetro.net.HttpRequester;
import com.syvetro.net.NetworkHelper;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.jni.Container;
import com.tortatix.tiger.common.jni.SignKind;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.shop.detail.bean.ShareBean;
import com.tortatix.tiger.module.upgrade.bean.Upgrade;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 应用的网络请求类， 重要的参数需要传到appserver端
 */
public class AppServerDownloader extends BaseDownloader {
    public static final String TAG = "AppServerDownloader";
    /**
     * Connect timeout applied to requests from getJsonContentGZip and
     * getJsonContentFromUserEvdavan; checkSoftUpdate does not set it.
     */
    private final int TIME_OUT = 10000;

    private Context mContext;
    private HttpRequester mHttpConnection;

    public AppServerDownloader(Context context) {
        // Keeps the application context so the downloader does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
        mHttpConnection = new HttpRequester();
    }

    /**
     * 获取任务数
     */
    public static final String HOST_TASK_COUNT = "http://api.host.example/task/count";
    /**
     * 任务分享
     */
    public static final String HOST_TASK_SHARE = "http://api.host.example/task/share";

    /**
     * 解析压缩的json内容
     *
     * @param method 请求方式
     * @param url    请求路径
     * @param params 请求参数
     * @return Json内容
     */
    public String getJsonContentGZip(String url, Map<String, String> params, short method) {
        // A non-null empty header map, so the override step in the four-argument method still
        // runs.
        return getJsonContentGZip(url, params, new ArrayMap<String, String>(), method);
    }

    /**
     * 解析压缩的json内容
     *
     * @param method  请求方式
     * @param url     请求路径
     * @param params  请求参数
     * @param headers 请求头部参数
     * @return Json内容
     */
    public String getJsonContentGZip(String url, Map<String, String> params, ArrayMap<String, String> headers, short method) {
        // 添加appserver公共参数
        Map<String, String> paramsMap = addAppServerParams(mContext, params);
        // paramsMap is the caller's own map with the common keys added, not a copy.
        HttpRequest request = HttpRequest.create(mContext,
                url,
                method,
                paramsMap);
        if (headers != null) {
            //手动覆盖相应的请求头
            request.setHeaders(headers);
        }
        request.setConnectTimeout(TIME_OUT);
        return getStringFromGZip(request);
    }

    /**
     * 为appserver添加公共参数
     *
     * @param params
     */
    public Map<String, String> addAppServerParams(Context context, Map<String, String> params) {
        // The caller's map is changed in place and returned; a null map is replaced by a new
        // HashMap, and a map that rejects put throws here.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("c_version", String.valueOf(56100));
        params.put("c_os_type", "android");
        params.put("c_app_id", String.valueOf(10021));
        params.put("c_channel_id", String.valueOf(1));
        params.put("c_device_id", DeviceIDUtils.getUniqueId(context));

        // Logged-out requests carry only the five fixed keys above.
        if (AccountManager.getInstance().isHasLogin(context)) {
            UserBean account = AccountManager.getInstance().getCurrentAccount(context);
            String c_user_id = String.valueOf(account.getUserId());
            String c_token = account.getToken();
            // Unix time in seconds, which also goes into the signed string.
            long c_time = System.currentTimeMillis() / 1000;
            // The input joins user id, app id, token and seconds with no separator, e.g. user 42,
            // token abc and time 1700000000 give 4210021abc1700000000; the result bytes become a
            // String with the platform default charset.
            String c_sign = new String(getEncrptyBytesByMd5(String.format("%s%d%s%d", c_user_id, 10021, c_token, c_time)));
            LogUtils.debug(TAG, "addAppServerParams signString----------------------->" + c_sign);

            params.put("c_user_id", c_user_id);
            params.put("c_time", String.valueOf(c_time));
            params.put("c_token", c_token);
            params.put("c_sign", c_sign);
        }
        return params;
    }

    /**
     * 从压缩数据得到String串
     */
    public String getStringFromGZip(HttpRequest request) {
        InputStream is = null;
        String resultStr = "";
        try {
            HttpURLConnection conn = mHttpConnection.openConnection(request);
            String contentType = conn.getContentType();
            is = new InflaterInputStream(conn.getInputStream());
            // The body is read through InflaterInputStream with its default zlib setting. The
            // charset is taken from the Content-Type header first, e.g. application/json;
            // charset=GBK yields GBK.
            String charsetName = StringUtils.findFirst("(?<=charset=)[\\w-]+", contentType);
            if (!StringUtils.isEmpty(charsetName)) {
                resultStr = StreamUtils.readString(is, charsetName);
            } else {
                // With no header charset the whole body is buffered, decoded as UTF-8, and
                // re-decoded only if the body itself names a charset.
                byte[] data = IOUtils.toByteArray(is);
                // UTF-8 is the first guess and also the final result when no HTML or XML charset
                // is found.
                resultStr = new String(data, "UTF-8");
                // A null content type throws here and ends in the general catch, giving an empty
                // string.
                if (contentType.contains("html")) {
                    // For a tag such as <meta charset=gbk> this matches up to the charset name,
                    // and the next lookbehind pattern extracts gbk.
                    String charsetExp = "<meta[^>]*?charset=[a-zA-Z0-9-]+";
                    String charStr = StringUtils.findFirst(charsetExp, resultStr);
                    if (!StringUtils.isEmpty(charStr)) {
                        charsetName = StringUtils.findFirst("(?<=charset=)[\\w-]+", charStr);
                        if (!StringUtils.isEmpty(charsetName)) {
                            resultStr = new String(data, charsetName);
                        }
                    }
                } else if (contentType.contains("xml")) {
                    // Reads the encoding from an XML declaration, e.g. encoding="GBK" yields GBK.
                    String charsetExp = "(?<=encoding=\")[\\w-]+";
                    charsetName = StringUtils.findFirst(charsetExp, resultStr);
                    if (!StringUtils.isEmpty(charsetName)) {
                        resultStr = new String(data, charsetName);
                    }
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // Every failure, including an unknown charset name, yields an empty string rather than
            // null, which the two-argument checkError overloads report as error code 1 when the
            // device is connected.
            LogUtils.error(TAG, "UnsupportedEncodingException in getStringFromGZip: " + ex.getMessage());
            resultStr = "";
        } catch (IOException ex) {
            LogUtils.error(TAG, "IOException in getStringFromGZip: " + ex.getMessage());
            resultStr = "";
        } catch (Exception ex) {
            LogUtils.error(TAG, "exception downloader: " + ex.getMessage());
            resultStr = "";
        } finally {
            try {
                // Only the stream is closed here; is stays null if opening the connection failed.
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                // A failed close is logged and does not change the returned string.
                LogUtils.error(TAG, "IOException in getStringFromGZip: " + ex.getMessage());
            }
        }
        return resultStr;
    }

    /**
     * 得到用户中心的内容，需要添加公共参数 并且验证
     */
    public String getJsonContentFromUserEvdavan(String url, Map<String, String> params, short method) {
        HttpRequest request;
        // URLs containing /newApi/ get parameters signed over all sorted keys; others get the
        // older signature over a fixed string.
        if (url.contains("/newApi/")) {
            request = HttpRequest.create(mContext,
                    url,
                    method,
                    addNewUserEvdavanCommonParams(mContext, params));
        } else {
            request = HttpRequest.create(mContext,
                    url,
                    method, addUserEvdavanCommonParams(mContext, params));
        }
        // Headers are replaced by an empty map on every user-centre request, unlike
        // getJsonContentGZip, which leaves them alone when given null.
        request.setHeaders(new HashMap<String, String>());
        request.setConnectTimeout(TIME_OUT);
        return mHttpConnection.requestString(request);
    }

    /**
     * 为用户中心添加新的公共参数
     *
     * @param context
     * @param params
     */
    public Map<String, String> addNewUserEvdavanCommonParams(Context context, Map<String, String> params) {
        // Same in-place change of the caller's map as addAppServerParams.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("appId", String.valueOf(10021));
        params.put("channelId", String.valueOf(1));
        params.put("deviceId", DeviceIDUtils.getUniqueId(context));

        if (AccountManager.getInstance().isHasLogin(context)) {
            UserBean account = AccountManager.getInstance().getCurrentAccount(context);
            String c_user_id = String.valueOf(account.getUserId());
            String c_token = account.getToken();
            long c_time = System.currentTimeMillis() / 1000;
            params.put("userId", c_user_id);
            params.put("t", String.valueOf(c_time));
            params.put("token", c_token);
            // Signed after userId, t and token are added and before sign is, so the signature
            // covers the caller's keys plus the ones added above.
            String signString = getSignString(params);
            LogUtils.debug(TAG, "signString--------->params:" + params.keySet());
            LogUtils.debug(TAG, "signString md5后--------->" + signString);
            params.put("sign", signString);
        }
        return params;
    }

    /**
     * 对参数按键正序排列后生成sign
     *
     * @param paramsMap
     */
    public String getSignString(Map<String, String> paramsMap) {
        Container container = null;
        // A HashMap, including subclasses such as LinkedHashMap, is converted to a TreeMap; a
        // TreeMap is wrapped directly.
        if (paramsMap instanceof HashMap) {
            TreeMap<String, String> treeMap = getTreeMapFromHashMap((HashMap<String, String>) paramsMap);
            container = new Container(treeMap);
        } else if (paramsMap instanceof TreeMap) {
            container = new Container((TreeMap) paramsMap);
        }
        // Keys are taken in ascending order; the sorted result is passed through getEncryptBytes
        // and turned into a String with the platform default charset.
        byte[] result = getSignBySort(container, SignKind.TYPE_POSITIVE_SEQUENCE);
        byte[] result1 = getEncryptBytes(new String(result));
        return new String(result1);
    }


    /**
     * 为用户中心添加公共参数
     *
     * @param context
     * @param params
     */
    public Map<String, String> addUserEvdavanCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // The fixed keys match addNewUserEvdavanCommonParams; only the signature differs.
        params.put("appId", String.valueOf(10021));
        params.put("channelId", String.valueOf(1));
        params.put("deviceId", DeviceIDUtils.getUniqueId(context));

        if (AccountManager.getInstance().isHasLogin(context)) {
            UserBean account = AccountManager.getInstance().getCurrentAccount(context);
            String c_user_id = String.valueOf(account.getUserId());
            String c_token = account.getToken();
            long c_time = System.currentTimeMillis() / 1000;
            // Signs the same user id, app id, token and seconds string as addAppServerParams, but
            // through getSign and under the keys userId, t, token and sign.
            String c_sign = getSign(String.format("%s%d%s%d", c_user_id, 10021, c_token, c_time));
            LogUtils.debug(TAG, "addUserEvdavanCommonParams signString----------------------->" + c_sign);

            params.put("userId", c_user_id);
            params.put("t", String.valueOf(c_time));
            params.put("token", c_token);
            params.put("sign", c_sign);
        }
        return params;
    }


    /**
     * 判断网络错误
     */
    public boolean checkError(Result<?> result) {
        boolean isError = false;
        // A network type of -1 counts as no connection; any other type leaves result untouched and
        // returns false.
        if (NetworkHelper.getInstance(mContext).getNetworkType() == -1) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        }
        return isError;
    }

    /**
     * 商铺中使用，判断网络错误
     *
     * @param result
     */
    public boolean checkError(com.tortatix.tiger.module.shop.util.Result<?> result) {
        // Same check as above for the shop Result type.
        boolean isError = false;
        if (NetworkHelper.getInstance(mContext).getNetworkType() == -1) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        }
        return isError;
    }

    /**
     * 判断网络错误
     *
     * @param result
     */
    public boolean checkError(UserResult<?> result) {
        // Same check for UserResult.
        boolean isError = false;
        if (NetworkHelper.getInstance(mContext).getNetworkType() == -1) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        }
        return isError;
    }

    /**
     * 判断入参 和 网络 错误
     */
    public boolean checkError(Result<?> result, String resulString) {
        // Offline gives code -1 whatever the string; when connected, an empty response gives code
        // 1. E.g. connected with "" returns true with code 1.
        boolean isError = false;
        //有网络时才去断字符串是否为空，否则肯定为空了，会提示加载数据失败，与实际有所出入
        if (!NetworkHelper.getInstance(mContext).isConnected()) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        } else if (StringUtils.isEmpty(resulString)) {
            result.setErrorCode(1);
            isError = true;
        }
        return isError;
    }

    /**
     * 商铺中使用，判断入参 和 网络 错误
     *
     * @param result
     */
    public boolean checkError(com.tortatix.tiger.module.shop.util.Result<?> result, String resulString) {
        // Same rules as the Result overload above, for the shop Result.
        boolean isError = false;
        //有网络时才去断字符串是否为空，否则肯定为空了，会提示加载数据失败，与实际有所出入
        if (!NetworkHelper.getInstance(mContext).isConnected()) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        } else if (StringUtils.isEmpty(resulString)) {
            result.setErrorCode(1);
            isError = true;
        }
        return isError;
    }

    /**
     * 判断入参 和 网络 错误
     *
     * @param result
     */
    public boolean checkError(UserResult<?> result, String resulString) {
        // Same rules for UserResult.
        boolean isError = false;
        //有网络时才去断字符串是否为空，否则肯定为空了，会提示加载数据失败，与实际有所出入
        if (!NetworkHelper.getInstance(mContext).isConnected()) {
            // 判断网络是否连接
            result.setErrorCode(-1);
            isError = true;
        } else if (StringUtils.isEmpty(resulString)) {
            result.setErrorCode(1);
            isError = true;
        }
        return isError;
    }

    /**
     * 检测版本更新
     */
    public Upgrade checkSoftUpdate() {
        // A GET with no parameters, so the common app-server keys are not added; a null JSON
        // response gives null.
        HttpRequest request = HttpRequest.create(mContext,
                this.getUtilVersionUrl(),
                HttpRequest.METHOD_GET,
                null);
        JSONObject jsonObject = mHttpConnection.requestJson(request);
        if (jsonObject != null) {
            return getUpgradeInfo(jsonObject);
        }
        return null;
    }

    /**
     * 得到检测版本更新的url
     */
    private String getUtilVersionUrl() {
        StringBuilder sb = new StringBuilder("https://api.host.example/data/app/client/android/phoneversion.json");
        // Adds the SDK level and app version code, e.g. ?sdk=28&version=561.
        sb.append("?sdk=").append(Build.VERSION.SDK_INT).append("&version=").append(SystemUtils
                .getVersionCode(mContext));
        return sb.toString();
    }

    /**
     * 获得版本更新的信息，解析失败时返回null
     */
    private Upgrade getUpgradeInfo(final JSONObject obj) {
        // All seven keys must be present with usable types; any JSONException discards the partial
        // object and returns null.
        Upgrade upgrade = null;
        try {
            upgrade = new Upgrade();
            upgrade.setApkUrl(obj.getString("url"));
            upgrade.setMinVersionCode(obj.getInt("minCode"));
            upgrade.setNewVersionCode(obj.getInt("code"));
            upgrade.setNewVersionName(obj.getString("name"));
            upgrade.setDescription(obj.getString("desc"));
            upgrade.setBadVersion(obj.getString("badCode"));
            upgrade.setReleaseTime(obj.getLong("time"));
        } catch (JSONException e1) {
            e1.printStackTrace();
            upgrade = null;
        }
        return upgrade;
    }

    /**
     * 获取任务数
     */
    public com.tortatix.tiger.module.shop.util.Result getTaskCount(String objectId, String taskCode) {
        // Offline returns Result(-1, null) without sending anything; otherwise objectId and
        // taskCode go out as type and name.
        com.tortatix.tiger.module.shop.util.Result actionResult;
        // 如果网络不可用
        if (!NetworkHelper.getInstance(mContext).isConnected()) {
            actionResult = new com.tortatix.tiger.module.shop.util.Result<>(-1, null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", objectId);
            map.put("name", taskCode);
            // The anonymous TypeToken subclass keeps the generic type at runtime for Gson.
            TypeToken<com.tortatix.tiger.module.shop.util.Result> typeToken = new TypeToken<com.tortatix.tiger.module.shop.util.Result>() {
            };
            com.tortatix.tiger.module.shop.util.Result tempResult = new com.tortatix.tiger.module.shop.util.Result<>();
            actionResult = new DownloaderTemplate<>(mContext).getAppShopServerData(map, HOST_TASK_COUNT, tempResult, typeToken);
        }
        return actionResult;
    }

    /**
     * 任务分享
     */
    public com.tortatix.tiger.module.shop.util.Result<ShareBean> getTaskShare(int shareType) {
        com.tortatix.tiger.module.shop.util.Result actionResult;
        // Offline gives Result(-1, null), as in getTaskCount.
        if (!NetworkHelper.getInstance(mContext).isConnected()) {
            actionResult = new com.tortatix.tiger.module.shop.util.Result<>(-1, null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // shareType is sent as its decimal string.
            map.put("shareType", String.valueOf(shareType));
            TypeToken<com.tortatix.tiger.module.shop.util.Result<ShareBean>> typeToken = new TypeToken<com.tortatix.tiger.module.shop.util.Result<ShareBean>>() {
            };
            ShareBean tempResult = new ShareBean();
            actionResult = new DownloaderTemplate<>(mContext).getAppShopServerData(map, HOST_TASK_SHARE, tempResult, typeToken);
        }
        return actionResult;
    }
}
