/*
 * Builds HTTP connections from HttpRequest objects through an OkHttp client and reads their bodies
 * as decoded text or as a JSONObject. prepareConnection opens the connection, sets the method,
 * timeouts, headers and referer, and writes the encoded params for POST or PUT. The getContent and
 * getJson overloads then check the status, pick a body stream and decode it by charset. Unless a
 * wrap is set, that stream is gzip-aware. Failures are mostly logged and turned into empty strings
 * or null.
 */
package com.syvetro.net;

import android.os.Build;
import android.text.TextUtils;

import com.syvetro.io.IOUtils;
import com.syvetro.util.StringUtils;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {

    /**
     * Each entry is matched as a substring of the lowercased Content-Type, so "text" also admits
     * text/html and "json" admits application/json with any parameters.
     */
    private static String[] mAllowedTextTypes = new String[]{"text", "json", "xml",
            "octet-stream", "application/json", "application/json;charset=utf-8"};

    /**
     * Each instance has its own client; each request sets its proxy, or none, on it.
     */
    OkHttpClient client = new OkHttpClient();

    /**
     * When either hook returns true, that step stops: writeOutputStream skips the write, and
     * getContent and getJson return null.
     */
    public static interface RequestInterceptor {

        public boolean onBeforeWrite(HttpURLConnection connection, String content)
                throws IOException;

        public boolean onBeforeRead(HttpURLConnection connection) throws IOException;

    }

    private static RequestInterceptor mRequestInterceptor;

    /**
     * When set, the wrap replaces the default stream choice, including the gzip check, for both
     * body and error streams.
     */
    private InputStreamWrap wrap;

    public HttpConnection() {

    }

    /**
     * A non-200 response or a missing Content-Type gives "", except a 401 response, which returns
     * the text "401".
     */
    public String getContent(HttpURLConnection connection) throws IOException {
        if (connection == null
                || connection.getResponseCode() != HttpURLConnection.HTTP_OK
                || TextUtils.isEmpty(connection.getContentType())) {
            if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return Integer.toString(HttpURLConnection.HTTP_UNAUTHORIZED);
            }
            return "";
        }

        // Lowercasing with Locale.US keeps the type and charset matching independent of the device
        // locale and of header case.
        String contentType = connection.getContentType().toLowerCase(Locale.US);
        if (TextUtils.isEmpty(contentType)
                || !isContentTypeAllowed(contentType, mAllowedTextTypes)) {
            return "";
        }
        // The stream is opened before the try, so the finally block closes it on every exit from
        // the try, including an intercepted read.
        InputStream inputStream = getInputStream(connection);

        try {
            if (null != mRequestInterceptor) {
                if (mRequestInterceptor.onBeforeRead(connection))
                    return null;
            }

            String content = null;
            // A charset in the Content-Type header wins. Otherwise the body is read as UTF-8, and
            // HTML meta or XML encoding declarations cause the raw bytes to be decoded again
            // with the declared charset.
            String charset = StringUtils.findString("(?<=charset=)[\\w-]+", contentType);
            if (!TextUtils.isEmpty(charset)) {
                content = IOUtils.toString(inputStream, charset);
            } else {
                byte[] rawData = IOUtils.toByteArray(inputStream);
                content = new String(rawData, "UTF-8");
                // For example, a text/html reply with no header charset whose body holds
                // content="text/html; charset=ISO-8859-1" inside a meta tag is first read as
                // UTF-8, then decoded again from the raw bytes as ISO-8859-1.
                if (contentType.contains("html")) {
                    String meta = StringUtils.findString(
                            "<meta[^>]*?charset=[a-zA-Z0-9-]+", content);
                    if (!TextUtils.isEmpty(meta)) {
                        charset = StringUtils.findString("(?<=charset=)[\\w-]+", meta);
                        if (!TextUtils.isEmpty(charset)) {
                            content = new String(rawData, charset);
                        }
                    }
                } else if (contentType.contains("xml")) {
                    // Only a double-quoted encoding attribute is picked up, as in
                    // encoding="ISO-8859-1".
                    String encoding = StringUtils.findString(
                            "(?<=encoding=\")[\\w-]+", content);
                    if (!TextUtils.isEmpty(encoding)) {
                        content = new String(rawData, encoding);
                    }
                }
            }

            return content;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * A malformed URL or any IOException is logged and gives "". The connection is disconnected
     * whenever one was opened, and a null from prepareConnection reaches the connection-level
     * read, which returns "". An IllegalArgumentException for an unknown method is not caught.
     */
    public String getContent(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = prepareConnection(request);
            return getContent(connection);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (null != connection) {
                readErrorStream(connection);
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Gives null for a malformed URL, an I/O failure or a body that is not a JSON object. The
     * connection is disconnected whenever one was opened.
     */
    public JSONObject getJson(HttpRequest request) {
        HttpURLConnection connection = null;
        JSONObject result = null;
        try {
            connection = prepareConnection(request);
            result = getJson(connection);
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (null != connection) {
                readErrorStream(connection);
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Unlike getContent, there is no Content-Type filter. Any 200 body is buffered in full and
     * parsed, and a non-200 status gives null without reading the body.
     */
    public JSONObject getJson(HttpURLConnection connection) throws IOException {
        if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
            return null;
        }
        String contentType = connection.getContentType();

        InputStream inputStream = getInputStream(connection);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        JSONObject jsonObject = null;
        if (mRequestInterceptor != null) {
            if (mRequestInterceptor.onBeforeRead(connection)) {
                // Both streams are closed before returning, so an intercepted read leaves nothing
                // open.
                inputStream.close();
                outStream.close();
                return null;
            }
        }

        try {
            IOUtils.copy(inputStream, outStream);
        } finally {
            inputStream.close();
            outStream.close();
        }
        // Reading the bytes after close still works, because closing a ByteArrayOutputStream has
        // no effect on its contents.
        byte[] data = outStream.toByteArray();

        try {
            String charset = StringUtils.findString("(?<=charset=)[\\w-]+",
                    contentType);
            if (!TextUtils.isEmpty(charset)) {
                jsonObject = new JSONObject(new String(data, charset));
            } else {
                String raw = new String(data, "UTF-8");
                // Older platforms don't strip a leading byte order mark
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && raw != null && raw.startsWith('\ufeff' + "")) {
                    raw = raw.substring(1);
                }
                jsonObject = new JSONObject(raw);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that does not parse as a JSON object gives null rather than an exception.
            return null;
        }

        return jsonObject;
    }

    /**
     * This is a substring match, so "application/vnd.api+json" passes because of the "json" entry.
     */
    private boolean isContentTypeAllowed(String contentType, String[] allowed) {
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        for (String allowedContentType : allowed) {
            if (contentType.contains(allowedContentType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no error stream is available, "" when reading it fails, and otherwise its
     * full text.
     */
    protected String readErrorStream(HttpURLConnection connection) {
        InputStream inputStream = null;
        String result = null;
        try {
            inputStream = getErrorInputStream(connection);
            if (inputStream == null) {
                return result;
            }
            result = IOUtils.toString(inputStream);
        } catch (IOException e) {
            result = "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Method codes are 0 for GET with params in the query string, 1 for a form-encoded POST, 2 for
     * PUT and 3 for DELETE. Any other code throws IllegalArgumentException, and a
     * ProtocolException from setRequestMethod gives null.
     */
    public HttpURLConnection prepareConnection(HttpRequest request) throws IOException {
        HttpURLConnection connection = null;

        Proxy proxy = request.getProxy();
        client.setProxy(proxy);

        try {
            switch (request.getMethod()) {
                case 0:
                    URL url = null;
                    // Only GET puts params in the URL; POST and PUT send them in the body further
                    // down.
                    if (request.getParams() != null) {
                        url = new URL(request.getUrl() + "?" + request.encodeParams());
                    } else {
                        url = new URL(request.getUrl());
                    }

                    connection = client.open(url);
                    connection.setRequestMethod("GET");
                    break;
                case 1:
                    url = new URL(request.getUrl());

                    connection = client.open(url);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    break;
                case 2:
                    url = new URL(request.getUrl());

                    connection = client.open(url);
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    break;
                case 3:
                    url = new URL(request.getUrl());

                    connection = client.open(url);
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown HTTP method");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            return null;
        }

        // The custom headers are added after this with addRequestProperty, so a User-Agent entry
        // among them is added as a further value rather than replacing this one.
        connection.setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; .NET4.0C; .NET4.0E)");

        connection.setConnectTimeout(request.getConnectTimeOut());
        connection.setReadTimeout(request.getReadTimeOut());

        Map<String, String> headerParams = request.getHeaderParams();
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                connection.addRequestProperty(key, headerParams.get(key));
            }
        }

        if (!TextUtils.isEmpty(request.getReferer())) {
            connection.setRequestProperty("referer", request.getReferer());
        }

        // Only POST and PUT enable output, so GET and DELETE never write a body, and an empty
        // params map is not written either.
        if (connection.getDoOutput() && request.getParams() != null && !request.getParams().isEmpty()) {
            writeOutputStream(connection, request.encodeParams());
        }

        return connection;
    }

    /**
     * Errors while writing are logged and swallowed, so the caller goes on to read the response
     * regardless.
     */
    protected void writeOutputStream(HttpURLConnection uc, String content) {
        OutputStream outStream = null;
        try {

            if (mRequestInterceptor != null) {
                if (mRequestInterceptor.onBeforeWrite(uc, content)) {
                    return;
                }
            }

            outStream = uc.getOutputStream();
            // UTF-8 matches the charset declared in the POST Content-Type header.
            outStream.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setInputStreamWrap(InputStreamWrap inputStreamWrap) {
        this.wrap = inputStreamWrap;
    }

    public void clearInputStreamWrap() {
        this.wrap = null;
    }

    /**
     * A set wrap takes full control of the body stream. Otherwise a gzip Content-Encoding, matched
     * case-insensitively, wraps the raw stream in a GZIPInputStream.
     */
    private InputStream getInputStream(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;

        if (this.wrap != null) {
            inputStream = this.wrap.inputStreamWrap(connection);
        } else {
            String encoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(encoding)
                    && encoding.toLowerCase(Locale.US).equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            } else {
                inputStream = connection.getInputStream();
            }
        }

        return inputStream;
    }

    /**
     * Mirrors getInputStream for the error body, so a gzip-encoded error reply is decompressed
     * too.
     */
    private InputStream getErrorInputStream(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;

        if (this.wrap != null) {
            inputStream = this.wrap.errorInputStreamWrap(connection);
        } else {
            String encoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(encoding)
                    && encoding.toLowerCase(Locale.US).equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getErrorStream());
            } else {
                inputStream = connection.getErrorStream();
            }
        }

        return inputStream;
    }

    /**
     * The default methods hand back the raw streams with no gzip handling; subclasses override
     * either one to filter or replace them.
     */
    public static abstract class InputStreamWrap {

        public InputStream inputStreamWrap(HttpURLConnection connection)
                throws IOException {
            return connection.getInputStream();
        }

        public InputStream errorInputStreamWrap(HttpURLConnection connection)
                throws IOException {
            return connection.getErrorStream();
        }
    }
}
