package com.syvetro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具类（IOUtils的另一名称）
 */
public class StreamUtils {

    public static String readString(InputStream in) throws IOException {
        return IOUtils.toString(in);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return IOUtils.toString(in, charset);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return IOUtils.copy(in, out);
    }
}
