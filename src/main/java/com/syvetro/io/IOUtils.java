package com.syvetro.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具类
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 4096;

    /**
     * 以UTF-8读取全部内容
     */
    public static String toString(InputStream in) throws IOException {
        return toString(in, "UTF-8");
    }

    /**
     * 以charset读取全部内容，charset为空时用UTF-8
     */
    public static String toString(InputStream in, String charset) throws IOException {
        return new String(toByteArray(in), charset == null || charset.length() == 0 ? "UTF-8" : charset);
    }

    /**
     * 读取全部内容为字节数组；不关闭流
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * 复制全部内容，返回字节数；不关闭流
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        out.flush();
        return count;
    }

    public static InputStream toInputStream(String input, String encoding) throws IOException {
        return new ByteArrayInputStream(input.getBytes(encoding));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
