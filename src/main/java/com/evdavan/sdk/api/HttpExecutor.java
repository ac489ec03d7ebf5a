package com.evdavan.sdk.api;

import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs the game SDK's requests with HttpURLConnection (the JVM's proxy settings apply): forms,
 * multipart uploads and downloads.
 */
public final class HttpExecutor {
    private static final String TAG = "HttpExecutor";
    private static final int TIMEOUT = 15000;
    private ImageLoader2.ResultCallback listener;

    /**
     * The address of an upload whose answer the server should treat as an encrypted call.
     */
    public static String encryptUrl(String url) {
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "encrypt=1";
    }

    /**
     * Upload progress (percent) goes to this listener.
     */
    public void setListener(ImageLoader2.ResultCallback listener) {
        this.listener = listener;
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Logger.debug(TAG, connection.getURL() + " -> " + connection.getResponseCode());
            return null;
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.copy(in, out);
        return out.toByteArray();
    }

    /**
     * The answer's text, or null on failure.
     */
    public String execute(HttpRequest request) {
        byte[] data = send(request);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] download(HttpRequest request) {
        return send(request);
    }

    private byte[] send(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            String body = request.getBody();
            String url = request.getUrl();
            if (!request.isPost() && body.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + body;
            }
            connection = open(url);
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.isPost()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.getOutputStream().write(body.getBytes("UTF-8"));
                connection.getOutputStream().close();
            }
            return read(connection);
        } catch (Exception e) {
            Logger.debug(TAG, "send " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A multipart POST: the text fields, then the file under the field name.
     */
    public String upload(String url, Map<String, String> params, String field, String filePath) {
        String boundary = "----evdavan" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() == null) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            File file = filePath == null ? null : new File(filePath);
            if (file != null && file.isFile()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                long total = Math.max(1, file.length());
                long sent = 0;
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (listener != null) {
                            listener.onResult((int) (sent * 100 / total));
                        }
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            byte[] data = read(connection);
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            Logger.debug(TAG, "upload " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
