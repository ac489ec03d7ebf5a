/*
 * Opens HttpURLConnection objects through an OkHttpClient from an HttpRequest, then reads the
 * response as a string or a JSONObject. openConnection sets the method, timeouts, headers and
 * referer, and for POST and PUT it writes the encoded params right away, so the request body is
 * already sent when the connection comes back. requestString and requestJson open the connection,
 * read it, drain the error stream on an IOException and disconnect in a finally block. Response
 * streams come from openInputStream, which uses an optional StreamProvider or unwraps gzip itself.
 * A static HttpInterceptor, when set, can claim a connection and take over body handling.
 */
package com.syvetro.net;

import android.os.Build;
import android.text.TextUtils;

import com.syvetro.io.IOUtils;
import com.syvetro.io.StreamUtils;
import com.syvetro.util.RegexUtils;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

    /**
     * When non-null, supplies the response and error streams in place of the built-in gzip-aware
     * opening; it is changed only through setStreamProvider and clearStreamProvider.
     */
    private StreamProvider streamProvider;

    /**
     * Static, so one interceptor is shared by every HttpRequester; readBody, readJson and
     * writeBody each ask it first and skip their default step when it claims the connection.
     */
    private static HttpInterceptor interceptor;

    /**
     * Substrings searched for in the lower-cased Content-Type by isAcceptedType; for example
     * "text/html; charset=utf-8" passes through "text", while "image/png" matches none and the
     * body is not read.
     */
    private static String contentTypes[] = {"text", "json", "xml", "octet-stream", "application/json", "application/json;charset=utf-8"};

    /**
     * One client per requester; openConnection overwrites its proxy on every call, so concurrent
     * requests on one instance share whichever proxy was set last.
     */
    OkHttpClient client = new OkHttpClient();

    //读取响应内容
    public String readBody(HttpURLConnection connection) throws IOException {
        final String EMPTY = "";
        String responsBody = null;
        // A non-200 status never reads the body: 401 Unauthorized returns the text "401" and any
        // other status returns an empty string, so callers can tell an auth failure from other
        // failures by the text alone.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return Integer.toString(HttpURLConnection.HTTP_UNAUTHORIZED);
            } else {
                return EMPTY;
            }
        }

        // A missing Content-Type returns empty before any stream is opened; lower-casing with
        // Locale.US makes the type and charset matching below case-insensitive.
        String type = connection.getContentType();
        if (TextUtils.isEmpty(type)) {
            return EMPTY;
        }
        type = type.toLowerCase(Locale.US);
        String charset = "";
        if (TextUtils.isEmpty(type) || !isAcceptedType(type, contentTypes)) {
            return EMPTY;
        }
        InputStream in = null;
        try {
            in = openInputStream(connection);
            if (interceptor != null) {
                // When the interceptor claims the connection, nothing is read here and responsBody
                // stays null, which is what the method returns.
                if (interceptor.canHandle(connection)) {
                    //do 自定义的操作；
                } else {
                    // 默认操作;
                    charset = RegexUtils.find("(?<=charset=)[\\w-]+", type);
                    // A charset in the header wins: for "text/xml; charset=utf-16" the lookbehind
                    // pattern yields "utf-16" and the stream is decoded with it directly.
                    if (!TextUtils.isEmpty(charset)) {
                        responsBody = StreamUtils.readString(in, charset);
                    } else {
                        // Without a header charset the bytes are buffered, so they can be decoded
                        // twice: first as UTF-8 to search the text, then again with any charset
                        // the document itself declares.
                        byte[] rawBytes = IOUtils.toByteArray(in);
                        responsBody = new String(rawBytes, "UTF-8");
                        // HTML
                        if (type.contains("html")) {
                            // Finds the first meta tag carrying charset=, for example <meta
                            // content="text/html; charset=gb2312">, and then extracts "gb2312"
                            // from that fragment.
                            String htmlCharset = RegexUtils.find("<meta[^>]*?charset=[a-zA-Z0-9-]+", responsBody);
                            if (!TextUtils.isEmpty(htmlCharset)) {
                                charset = RegexUtils.find("(?<=charset=)[\\w-]+", htmlCharset);
                                if (!TextUtils.isEmpty(charset)) {
                                    // read usin given charset
                                    responsBody = new String(rawBytes, charset);
                                }
                            }
                        } else if (type.contains("xml")) {
                            // Reads the encoding from an XML declaration such as <?xml
                            // version="1.0" encoding="ISO-8859-1"?>; only the double-quoted form
                            // matches the pattern.
                            String xmlCharset = RegexUtils.find("(?<=encoding=\")[\\w-]+", responsBody);
                            if (!TextUtils.isEmpty(xmlCharset)) {
                                //rad using given charset
                                responsBody = new String(rawBytes, xmlCharset);
                            }
                        }

                    }
                }
            } else {
                // 默认操作;
                charset = RegexUtils.find("(?<=charset=)[\\w-]+", type);
                // Same decoding steps as the branch above, used when no interceptor is installed
                // at all.
                if (!TextUtils.isEmpty(charset)) {
                    responsBody = StreamUtils.readString(in, charset);
                } else {
                    byte[] rawBytes = IOUtils.toByteArray(in);
                    responsBody = new String(rawBytes, "UTF-8");
                    // HTML
                    if (type.contains("html")) {
                        String htmlCharset = RegexUtils.find("<meta[^>]*?charset=[a-zA-Z0-9-]+", responsBody);
                        if (!TextUtils.isEmpty(htmlCharset)) {
                            charset = RegexUtils.find("(?<=charset=)[\\w-]+", htmlCharset);
                            if (!TextUtils.isEmpty(charset)) {
                                // read usin given charset
                                responsBody = new String(rawBytes, charset);
                            }
                        }
                    } else if (type.contains("xml")) {
                        String xmlCharset = RegexUtils.find("(?<=encoding=\")[\\w-]+", responsBody);
                        if (!TextUtils.isEmpty(xmlCharset)) {
                            //rad using given charset
                            responsBody = new String(rawBytes, xmlCharset);
                        }
                    }

                }
            }
        }

        finally {
            // Closed even when decoding throws, for example UnsupportedEncodingException for an
            // unknown declared charset, which then reaches the caller.
            if (in != null) {
                in.close();
            }
        }
        return responsBody;
    }

    /**
     * Returns readBody's text, or an empty string when opening or reading throws an IOException;
     * on that path readErrorBody drains the error stream before disconnect, and its content is
     * discarded.
     */
    public String requestString(HttpRequest request) {
        HttpURLConnection conn = null;
        String result = "";
        try {
            conn = openConnection(request);
            result = readBody(conn);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "";
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
            if (conn != null) {
                readErrorBody(conn);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 请求Json数据
     */
    public JSONObject requestJson(HttpRequest request) {
        HttpURLConnection conn = null;
        JSONObject data = null;
        try {
            conn = openConnection(request);
            data = readJson(conn);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Unlike requestString, this path prints nothing; it drains the error stream and
            // leaves data null, so any failure returns null.
            if (conn != null) {
                readErrorBody(conn);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }

    /**
     * canHandle is asked before a response body is decoded, and canHandleBody before a request
     * body is written; returning true makes HttpRequester skip its own step for that connection.
     */
    public static interface HttpInterceptor {

        /**
         * 是否处理返回body
         */
        public boolean canHandle(HttpURLConnection con) throws IOException;

        /**
         * 是否处理请求参数
         */
        public boolean canHandleBody(HttpURLConnection con, String params) throws IOException;

    }

    /**
     * Returns null for a non-200 status, for a body the interceptor claims and for text that is
     * not a JSON object; JSONException is printed rather than thrown, while IOException reaches
     * the caller.
     */
    public JSONObject readJson(HttpURLConnection con) throws IOException {
        int responseCode = con.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return null;
        }
        JSONObject data = null;
        String type = con.getContentType();
        InputStream in = openInputStream(con);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The streams are closed at once, so the interceptor decides from the connection alone and
        // receives no bytes from this method.
        if (interceptor != null && interceptor.canHandle(con)) {
            // 由拦截器处理
            in.close();
            out.close();
        } else {
            byte[] bytes;
            // The whole body is buffered in memory before decoding, and both streams are closed
            // even if the copy fails.
            try {
                StreamUtils.copy(in, out);
                bytes = out.toByteArray();
            } finally {
                in.close();
                out.close();
            }
            try {
                // A charset from Content-Type, for example application/json;charset=utf-16,
                // decides the decoding; otherwise UTF-8 is assumed.
                String encoding = RegexUtils.find("(?<=charset=)[\\w-]+", type);
                if (!TextUtils.isEmpty(encoding)) {
                    data = new JSONObject(new String(bytes, encoding));
                } else {
                    String json = new String(bytes, "UTF-8");
                    // 去除UTF-8 BOM
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && json != null
                            && json.startsWith("\uFEFF")) {
                        // A leading U+FEFF byte-order mark is stripped so that JSONObject parsing
                        // does not fail on it; this is done only below API level 14.
                        json = json.substring(1);
                    }
                    data = new JSONObject(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 判断内容类型是否在可处理的类型中
     */
    private boolean isAcceptedType(String type, String[] types) {
        // Returns true at the first entry that type contains; a null or empty type, or an empty
        // list, gives false.
        boolean isOk = false;
        if (!TextUtils.isEmpty(type)) {
            for (String item : types) {
                if (type.contains(item)) {
                    isOk = true;
                    break;
                }
            }
        }
        return isOk;
    }

    /**
     * Returns the error stream's text, null when openErrorStream gives null, and an empty string
     * when opening or reading throws an IOException; the stream is closed in the finally block.
     */
    protected String readErrorBody(HttpURLConnection connection) {
        InputStream in = null;
        String body = null;
        try {
            in = openErrorStream(connection);
            if (in != null) {
                body = StreamUtils.readString(in);
            }
        } catch (IOException e) {
            body = "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * The shared client's proxy is set from the request, or cleared, before each open, so a proxy
     * from an earlier request does not carry over.
     */
    public HttpURLConnection openConnection(HttpRequest request) throws IOException {
        HttpURLConnection conn = null;
        // 判断具体代理信息存在
        if (request.getProxy() != null) {
            client.setProxy(request.getProxy());
        } else {
            client.setProxy(null);
        }
        try {
            switch (request.getMethod()) {
                case HttpRequest.METHOD_GET:

                    // GET puts params into the URL as getUrl, then "?", then encodeParams(); with
                    // null params the bare URL is used.
                    URL url = (request.getParams() != null) ? new URL(request.getUrl() + "?" + request.encodeParams()) : new URL(request.getUrl());
                    conn = client.open(url);
                    conn.setRequestMethod("GET");
                    break;
                case HttpRequest.METHOD_POST:

                    // POST enables output and sets the form content type; its params are written
                    // as the body at the end of this method.
                    conn = client.open(new URL(request.getUrl()));
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", HttpRequest.CONTENT_TYPE_FORM);
                    break;
                case HttpRequest.METHOD_PUT:

                    // PUT enables output but sets no Content-Type here; an entry in getHeaders can
                    // supply one.
                    conn = client.open(new URL(request.getUrl()));
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    break;
                case HttpRequest.METHOD_DELETE:

                    // DELETE leaves doOutput false, so its params are neither written nor put into
                    // the URL.
                    conn = client.open(new URL(request.getUrl()));
                    conn.setRequestMethod("DELETE");
                    break;
                default:
                    // IllegalArgumentException is not an IOException, so it passes through
                    // requestString and requestJson uncaught.
                    throw new IllegalArgumentException("Unknown HTTP method");
            }
        } catch (ProtocolException e) {
            // A ProtocolException from setRequestMethod makes this method return null instead of a
            // connection.
            e.printStackTrace();
            return null;
        }
        // Set before the custom headers, which use addRequestProperty, so a User-Agent entry in
        // getHeaders is added beside this value and does not replace it.
        conn.setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; .NET4.0C; .NET4.0E)");
        conn.setConnectTimeout(request.getConnectTimeout());
        conn.setReadTimeout(request.getReadTimeout());
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }


        // Set after the custom headers with setRequestProperty, so it replaces any earlier value
        // stored under the same key.
        if (!TextUtils.isEmpty(request.getReferer())) {
            conn.setRequestProperty("referer", request.getReferer());
        }

        // Writing the body opens the request, so timeouts and headers must all be set above this
        // point; null or empty params send nothing.
        if (conn.getDoOutput()) {
            if (request.getParams() != null && !request.getParams().isEmpty()) {
                writeBody(conn, request.encodeParams());
            }
        }
        return conn;
    }

    /**
     * Sends the body as UTF-8 bytes and closes the stream; an IOException is printed and
     * swallowed, so a failed write shows up only when the response is read.
     */
    protected void writeBody(HttpURLConnection conn, String body) {
        OutputStream out = null;
        try {
            if(interceptor!= null) {
                if (interceptor.canHandleBody(conn, body)) {
                    //do 自定义操作
                } else {
                    out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                }
            }else{
                if (false) {
                    //do 自定义操作
                } else {
                    out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The default methods return the connection's raw streams with no gzip unwrapping; a subclass
     * overrides them to wrap or replace the streams that readBody, readJson and readErrorBody
     * read.
     */
    public static abstract class StreamProvider {

        public InputStream getInputStream(HttpURLConnection connection)
                throws IOException {
            return connection.getInputStream();
        }

        public InputStream getErrorStream(HttpURLConnection connection)
                throws IOException {
            return connection.getErrorStream();
        }

    }

    public void setStreamProvider(StreamProvider provider) {
        this.streamProvider = provider;
    }

    public void clearStreamProvider() {
        this.streamProvider = null;
    }

    /**
     * Without a provider, a Content-Encoding of gzip in any letter case is unwrapped with
     * GZIPInputStream, and any other value gives the raw stream.
     */
    private InputStream openInputStream(HttpURLConnection connection) throws IOException {
        InputStream stream = null;
        if (streamProvider != null) {
            stream = streamProvider.getInputStream(connection);
        } else {
            String encoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase(Locale.US).equals("gzip")) {
                stream = new GZIPInputStream(connection.getInputStream());
            } else {
                stream = connection.getInputStream();
            }
        }
        return stream;
    }

    /**
     * Same choice as openInputStream, applied to the error stream.
     */
    private InputStream openErrorStream(HttpURLConnection connection) throws IOException {
        InputStream stream = null;
        if (streamProvider != null) {
            stream = streamProvider.getErrorStream(connection);
        } else {
            String encoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase(Locale.US).equals("gzip")) {
                stream = new GZIPInputStream(connection.getErrorStream());
            } else {
                stream = connection.getErrorStream();
            }
        }
        return stream;
    }
}
