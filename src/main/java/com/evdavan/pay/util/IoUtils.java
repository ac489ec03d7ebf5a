/*
 * Stream-copy helpers built on a 4096-element buffer: copy moves data until end of stream, and
 * toByteArray and toString collect the data into a GrowableByteStream or a StringBuilderWriter.
 * LINE_SEPARATOR is found once, when the class loads, by printing an empty line. None of the
 * methods close the streams they are given.
 */
package com.evdavan.pay.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public final class IoUtils {

	public static final String LINE_SEPARATOR;
	static {
		// The platform line separator is taken from what PrintWriter.println writes into the
		// buffer.
		final StringBuilderWriter buf = new StringBuilderWriter((byte) 0);
		final PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
		out.close();
	}
	public static final char fileSeparator = File.separatorChar;

	/**
	 * @return the number of bytes copied, or -1 if it exceeds Integer.MAX_VALUE
	 */
	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		// The count is kept as a long, so streams over 2 GB are still copied in full. Only the
		// return value becomes -1.
		long count = 0;
		int n = 0;
		byte[] buffer = new byte[4096];
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		if (count > 2147483647L) {
			return -1;
		}
		return (int) count;
	}

	/**
	 * Counts chars, not bytes, and returns the full long count.
	 */
	private static long copy(Reader input, Writer output) throws IOException {
		long count = 0L;
		int n = 0;
		char[] buffer = new char[4096];
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Reads the stream to its end; the caller keeps ownership of the stream and must close it.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		GrowableByteStream output = new GrowableByteStream();
		copy(input, output);
		return output.toByteArray();
	}

	public static String toString(InputStream input) throws IOException {
		StringBuilderWriter sw = new StringBuilderWriter();
		// InputStreamReader uses the platform default charset here, so the text depends on the
		// device's default encoding.
		copy(new InputStreamReader(input), sw);
		return sw.toString();
	}
}
