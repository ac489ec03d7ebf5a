/*
 * GZIP-compresses the bytes of a string and returns either the compressed bytes or only their
 * count; both methods run the same steps and differ only in what they return.
 */
package com.tortatix.dfga.sdk.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(String data) {
        byte[] bytes = null;
        // Null or empty input skips compression and returns null; an IOException is printed and
        // also gives null.
        if (!TextUtils.isEmpty(data)) {
            try {
                GzipOutputBuffer gzipBuffer = new GzipOutputBuffer();
                GZIPOutputStream gzip = new GZIPOutputStream(gzipBuffer);
                // getBytes uses the platform default charset, so the same text can yield different
                // bytes where defaults differ.
                gzip.write(data.getBytes());
                gzip.flush();
                // close finishes the deflater and writes the gzip trailer, so the buffer must be
                // read only after it or the archive would be truncated.
                gzip.close();

                byte[] compressed = gzipBuffer.toByteArray();
                gzipBuffer.flush();
                gzipBuffer.close();
                bytes = compressed;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public static int getCompressedLength(String data) {
        int length = 0;
        // Null or empty input, or an IOException, gives 0; short text can report more bytes than
        // it has because gzip adds at least an 18-byte header and trailer.
        if (!TextUtils.isEmpty(data)) {
            try {
                GzipOutputBuffer gzipBuffer = new GzipOutputBuffer();
                GZIPOutputStream gzip = new GZIPOutputStream(gzipBuffer);
                gzip.write(data.getBytes());
                gzip.flush();
                gzip.close();

                byte[] bytes = gzipBuffer.toByteArray();
                gzipBuffer.flush();
                gzipBuffer.close();
                length = bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return length;
    }
}
