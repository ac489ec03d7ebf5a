package com.evdavan.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
	public static long copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	/**
	 * Copies and closes both streams.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		try {
			return copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
	}
}
