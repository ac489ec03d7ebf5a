/*
 * Reads an InputStream fully into a String through a StringBuilderWriter, and exposes the file
 * separator and line separator as constants computed once at class load.
 */
package com.tortatix.dfga.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public final class IoUtils {

    public static final char SEPARATOR;

    public static final String LINE_SEPARATOR;

    /**
     * Copies in 4096-char chunks until read returns -1; the total is kept in a long and -1 is
     * returned past Integer.MAX_VALUE so the int result never wraps.
     */
    private static int copy(Reader reader, Writer writer) throws IOException {
        long result;
        long count = 0;
        char[] buffer = new char[4096];
        while (true) {
            int read = reader.read(buffer);
            if (-1 == read) {
                break;
            }
            writer.write(buffer, 0, read);
            count += read;
        }
        if (count > Integer.MAX_VALUE) {
            result = -1;
        } else {
            result = count;
        }
        return (int) result;
    }

    public static String readToString(InputStream input, String encoding) throws IOException {
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
        // A null encoding falls back to the platform default charset, and an unknown name throws
        // UnsupportedEncodingException. The stream is not closed here, so the caller still owns
        // it.
        if (encoding == null) {
            copy(new InputStreamReader(input), stringBuilderWriter);
        } else {
            copy(new InputStreamReader(input, encoding), stringBuilderWriter);
        }
        return stringBuilderWriter.toString();
    }

    static {
        SEPARATOR = File.separatorChar;
        StringBuilderWriter sb = new StringBuilderWriter(4);
        PrintWriter pw = new PrintWriter(sb);
        // println writes the platform line separator into the writer, so LINE_SEPARATOR holds
        // exactly that text, e.g. "\n" on Unix-like systems.
        pw.println();
        LINE_SEPARATOR = sb.toString();
        pw.close();
    }

}
