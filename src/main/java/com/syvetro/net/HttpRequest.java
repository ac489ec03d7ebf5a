/*
 * Holds the settings for one HTTP call: URL, method code, timeouts, body or query parameters,
 * headers, referer and proxy. Instances come only from the static factories, which refuse a null
 * context or an empty URL. The constructor picks a proxy from the current network state.
 * Parameters become a string through a replaceable ParamEncoder that is given the paramEncode
 * charset. No request is sent here; the object only carries values to the code that performs the
 * call.
 */
package com.syvetro.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络HttpRequest
 *
 */
public class HttpRequest {

    /**
     * HTTP请求方式GET
     */
    public static final short METHOD_GET = 0;
    /**
     * HTTP请求方式POST
     */
    public static final short METHOD_POST = 1;
    /**
     * HTTP请求方式PUT
     */
    public static final short METHOD_PUT = 2;
    /**
     * HTTP请求方式DELETE
     */
    public static final short METHOD_DELETE = 3;

    /**
     * 默认连接超时
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    /**
     * 默认读取数据超时
     */
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;

    /**
     * 默认user-agent字段
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; .NET4.0C; .NET4.0E)";

    /**
     * 默认Content-type需要进行URL编码
     */
    public static final String DEFAULT_URL_ENCODE = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * 表单Content-type（同DEFAULT_URL_ENCODE）
     */
    public static final String CONTENT_TYPE_FORM = DEFAULT_URL_ENCODE;

    /**
     * UTF-8
     */
    public static final String ENCODE_UTF8 = "UTF-8";


    /**
     * Stays null unless getDefaultProxy finds an APN proxy or setProxy is called later.
     */
    private Proxy proxy;

    /**
     * 默认http接口参数编码工具类
     */
    private static ParamEncoder DEFAULT_ENCODER = new ParamEncoder() {
        // Pairs are joined as key=value with '&' and the values are URL-encoded in the encode
        // charset. Order follows HashMap iteration, not insertion. Example:
        // {a=1, b=""} gives "a=1". A null map gives null and an empty map gives "".
        @Override
        public String encodeParams(String encode, Map<String, String> params) {
            if (params == null) {
                return null;
            } else {
                StringBuilder sBuilder = new StringBuilder();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    // A pair with an empty key, or with a null or empty value, is skipped whole,
                    // with no "key=" left behind.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        sBuilder.append(key);
                        sBuilder.append("=");
                        try {
                            // Only the value is URL-encoded; the key is appended exactly as given.
                            sBuilder.append(URLEncoder.encode(value, encode));
                        } catch (UnsupportedEncodingException e) {
                            // The checked exception is rethrown unchecked, so an unknown charset
                            // name in paramEncode surfaces only when encodeParams runs.
                            throw new IllegalArgumentException(e);
                        }
                        sBuilder.append("&");
                    }
                }
                // Every appended pair ends in '&', so this strips the trailing one. An empty
                // builder is left as "".
                if (sBuilder.length() > 1) {
                    // remove last &
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
                return sBuilder.toString();
            }
        }
    };

    /**
     * 参数编码
     */
    private String paramEncode = ENCODE_UTF8;
    /**
     * 连接超时
     */
    private int connectTimeOut = DEFAULT_CONNECT_TIMEOUT;
    /**
     * 读取超时
     */
    private int readTimeOut = DEFAULT_READ_TIMEOUT;
    /**
     * 参数编码工具类
     */
    private ParamEncoder paramEncoder = DEFAULT_ENCODER;
    /**
     * 请求接口所带的参数
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * 请求头带的参数
     */
    private Map<String, String> headerParams = new HashMap<String, String>();
    /**
     * http接口地址
     */
    private String url;
    /**
     * http请求方式
     */
    private short method;
    /**
     * Only stored and returned; no header is built from it in this class.
     */
    private String referer;

    /**
     * Private constructor.
     */
    private HttpRequest(Context context, String url, short method) {
        this.url = url;
        this.method = method;

        // The proxy is chosen once, at construction time. Later network changes are not picked up
        // unless setProxy is called.
        getDefaultProxy(context);
    }

    /**
     * Returns null instead of throwing, so callers must check the result. The method code is not
     * checked against the METHOD_ constants.
     */
    public static HttpRequest getRequest(Context context, String url, short method) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        } else {
            return new HttpRequest(context, url, method);
        }
    }

    /**
     * 获取httpRequest
     */
    public static HttpRequest getRequest(Context context, String url, short method,
                                         Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        } else {
            HttpRequest httpRequest = new HttpRequest(context, url, method);
            // The caller's map is kept by reference, so later addParam calls write into it. A null
            // map keeps the fresh empty HashMap.
            if (params != null) {
                httpRequest.params = params;
            }
            return httpRequest;
        }
    }

    /**
     * 同getRequest
     */
    public static HttpRequest create(Context context, String url, short method,
                                     Map<String, String> params) {
        return getRequest(context, url, method, params);
    }

    /**
     * 获取默认代理：网络类型为0且SDK版本<=16时使用APN代理，其他为null
     */
    private void getDefaultProxy(Context context) {
        NetworkHelper networkUtils = NetworkUtils.getInstance(context);
        if (networkUtils.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
            // JELLY_BEAN is API 16. On mobile networks on later versions, or on any non-mobile
            // network, the proxy is set to null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                InetSocketAddress proxyInfo = networkUtils.getAPNProxy();
                // If no APN proxy is reported, proxy keeps its current value, which is null at
                // construction.
                if (proxyInfo != null) {
                    proxy = new Proxy(Proxy.Type.HTTP, proxyInfo);
                }
            } else {
                proxy = null;
            }
        } else {
            proxy = null;
        }
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Accepts null. After that, addParam silently does nothing and the default encoder returns
     * null.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    /**
     * Alias of setHeaderParams. getHeaders, getConnectTimeout and the other differently-cased
     * accessors below forward the same way.
     */
    public void setHeaders(Map<String, String> headers) {
        setHeaderParams(headers);
    }

    public Map<String, String> getHeaders() {
        return getHeaderParams();
    }

    public int getConnectTimeout() {
        return getConnectTimeOut();
    }

    public void setConnectTimeout(int connectTimeout) {
        setConnectTimeOut(connectTimeout);
    }

    public int getReadTimeout() {
        return getReadTimeOut();
    }

    public void setReadTimeout(int readTimeout) {
        setReadTimeOut(readTimeout);
    }

    public String getUrl() {
        return url;
    }

    public short getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Result depends on the installed encoder. With the default one and UTF-8, {q="a b"} gives
     * "q=a+b".
     */
    public String encodeParams() {
        return paramEncoder.encodeParams(paramEncode, params);
    }

    public void setParamEncoder(ParamEncoder paramEncoder) {
        this.paramEncoder = paramEncoder;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * An existing key is overwritten. A null value is still stored, but the default encoder drops
     * it.
     */
    public void addParam(String key, String value) {
        if (params != null && !TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    public void addHeaderParam(String key, String value) {
        if (headerParams != null && !TextUtils.isEmpty(key)) {
            headerParams.put(key, value);
        }
    }

    public String getParamEncode() {
        return paramEncode;
    }

    /**
     * The charset name passed to the encoder. An unsupported name makes the default encoder throw
     * IllegalArgumentException.
     */
    public void setParamEncode(String paramEncode) {
        this.paramEncode = paramEncode;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    /**
     * http接口参数编码接口
     */
    public interface ParamEncoder {
        /**
         * 编码参数
         *
         * @return 结果
         */
        public String encodeParams(String encode, Map<String, String> params);
    }

}
