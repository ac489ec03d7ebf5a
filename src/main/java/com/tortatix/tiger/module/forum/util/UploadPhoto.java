package com.tortatix.tiger.module.forum.util;

import com.syvetro.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 上传一个文件，连同文本参数
 */
public class UploadPhoto {
    private static final String TAG = "UploadPhoto";
    private static final String BOUNDARY = "----TigerFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    private static final int TIME_OUT = 20000;

    /**
     * 网络异常或没有返回内容
     */
    public static final int ERROR_NETWORK = -1;
    /**
     * 服务器拒绝了上传
     */
    public static final int ERROR_SERVER = -2;
    /**
     * 返回内容无法解析
     */
    public static final int ERROR_DATA = -3;

    public static String getErrorTips(int errorCode) {
        switch (errorCode) {
            case ERROR_NETWORK:
                return "网络异常，请检查网络";
            case ERROR_SERVER:
                return "服务器拒绝了该图片";
            case ERROR_DATA:
                return "返回数据有误";
            default:
                return "未知错误";
        }
    }

    /**
     * @param params 文本参数
     * @param key    文件字段名
     * @param value  文件的路径
     * @return 返回内容，失败时为空串
     */
    public String getResultContentWithMultiFormData(String url, Map<String, String> params, String key, String value) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END)
                            .getBytes("UTF-8"));
                    out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            if (key != null && value != null) {
                File file = new File(value);
                out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\""
                        + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "upload failed: " + e.toString());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
