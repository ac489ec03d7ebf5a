/*
 * Copies byte streams and character streams through 4096-element buffer loops, with copy wrapping
 * copyLarge to return an int. readToString and toByteArray gather a whole stream in memory. None
 * of these methods close the streams passed in.
 */
package com.tortatix.push.util;

import com.tortatix.dfga.sdk.util.StringBuilderWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {

  public static final char fileSeparator;
  public static final String lineSeparator;

  static {
    fileSeparator = File.separatorChar;
    // The separator is taken from what PrintWriter.println writes into an in-memory writer, e.g.
    // "\n" on Android.
    StringBuilderWriter buf = new StringBuilderWriter(4);
    PrintWriter out = new PrintWriter(buf);
    out.println();
    lineSeparator = buf.toString();
    out.close();
  }

  public static int copy(InputStream input, OutputStream output) throws IOException {
    long count = copyLarge(input, output);
    // The data is still copied in full; -1 only signals that the count does not fit an int, e.g.
    // after copying 3 GB.
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int) count;
  }

  public static int copy(Reader input, Writer output) throws IOException {
    long count = copyLarge(input, output);
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int) count;
  }

  public static void copy(InputStream input, Writer output) throws IOException {
    // Bytes are decoded with the platform default charset.
    InputStreamReader in = new InputStreamReader(input);
    copy(in, output);
  }

  public static byte[] toByteArray(InputStream input) throws IOException {
    ByteArrayBuffer output = new ByteArrayBuffer();
    copy(input, output);
    return output.toByteArray();
  }

  public static long copyLarge(InputStream input, OutputStream output)
      throws IOException {
    byte[] buffer = new byte[4096];
    long count = 0;
    int n = 0;
    // The count is a long so totals past 2 GB do not wrap; the loop ends only when read returns
    // -1.
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  public static long copyLarge(Reader input, Writer output) throws IOException {
    char[] buffer = new char[4096];
    long count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  /**
   * Decodes with the default charset through copy(InputStream, Writer).
   */
  public static String readToString(InputStream input) throws IOException {
    StringBuilderWriter sw = new StringBuilderWriter();
    copy(input, sw);
    return sw.toString();
  }
}
