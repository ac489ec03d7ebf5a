/*
 * Sends gzip-compressed POST bodies and plain GET requests over HttpURLConnection and returns the
 * response body as UTF-8 text. It returns null on a non-200 status or on any exception. Each POST
 * carries a ts header with the current millisecond time. It also carries a key header made by
 * Sha1Utils.sha1 from that time, SdkConfig.privateKey and the compressed body length. Both
 * timeouts come from the HttpRequest.
 */
package com.tortatix.dfga.sdk.net;

import com.tortatix.dfga.sdk.config.SdkConfig;
import com.tortatix.dfga.sdk.util.GzipUtils;
import com.tortatix.dfga.sdk.util.IoUtils;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.Sha1Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient2  {

	/**
	 * Instance state overwritten by each post just before its headers are set.
	 */
	private String lastTimestamp;

	public final String post(HttpRequest httpRequest) {
		String bodyStr=null;
		HttpURLConnection conn = null;
		try {
			String body =httpRequest.getBody();
			conn = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8;json");
			conn.setRequestProperty("Content-Encoding", "gzip");
			lastTimestamp = System.currentTimeMillis() + "";
			conn.setRequestProperty("ts", lastTimestamp);
			conn.setConnectTimeout(httpRequest.getTimeout());
			conn.setReadTimeout(httpRequest.getTimeout());
			Logger.debug("AndroidHttpConnection", "before gzip params length:"
					+ body.length());
			// The body is compressed here only to get its length and again at the write below, so
			// the signed length matches only if both runs give the same output.
			int compressedLength=GzipUtils.getCompressedLength(body);
			Logger.debug("AndroidHttpConnection", "after gzip length"
					+ compressedLength);
			Logger.debug(
					"AndroidHttpConnection",
					"key:" + Sha1Utils.sha1(lastTimestamp+ SdkConfig.privateKey + compressedLength));
			// Headers must be set before getOutputStream connects, because request properties
			// cannot change after that.
			conn.setRequestProperty("key",
					Sha1Utils.sha1(lastTimestamp + SdkConfig.privateKey + compressedLength));
			conn.setRequestMethod("POST");
			Logger.debug("AndroidHttpConnection", "\n\n-- url:"
					+ conn.getRequestMethod() + "\n" + conn.getURL());
			OutputStream os = conn.getOutputStream();
			byte[] compressed = GzipUtils.compress(body);
			// If compression yields null, nothing is written, but the request still goes out with
			// an empty body.
			if (compressed != null) {
				os.write(compressed);
			}
			os.flush();
			os.close();
			// getInputStream throws for error statuses of 400 and above, so those end in the
			// catch; the else branch sees other non-200 codes.
			InputStream stream=conn.getInputStream();
			bodyStr = IoUtils.readToString(stream,
					"UTF-8");
			
			Logger.debug("AndroidHttpConnection", bodyStr);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Logger.debug("AndroidHttpConnection", "succeed");
				Logger.debug("AndroidHttpConnection", conn.getResponseMessage());
			} else {
				bodyStr=null;
				Logger.debug("AndroidHttpConnection", "getUploadContent error code "
						+ String.valueOf(conn.getResponseCode()));
			}

		} catch (Exception e) {
			bodyStr=null;
			Logger.error("AndroidHttpConnection",
					"error when getUploadContent: "
							+ e.getMessage());
		} finally {
			// Runs on both success and failure, so each POST releases its connection.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bodyStr;
	}
	
	
	/**
	 * The timeouts come from the request; the URL already carries the query.
	 */
	public final String get(HttpRequest httpRequest) {
		String bodyStr=null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(httpRequest.getTimeout());
			conn.setReadTimeout(httpRequest.getTimeout());
			Logger.debug("AndroidHttpConnection", "\n\n-- url:"
					+ conn.getRequestMethod() + "\n" + conn.getURL());
			
			InputStream stream=conn.getInputStream();
			bodyStr = IoUtils.readToString(stream,
					"UTF-8");
			
			Logger.debug("AndroidHttpConnection", bodyStr);
			Logger.debug("AndroidHttpConnection", "succeed");
			Logger.debug("AndroidHttpConnection", conn.getResponseMessage());
			// Only a 200 keeps the body; any other status, or an exception above, yields null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Logger.debug("AndroidHttpConnection", "succeed");
				Logger.debug("AndroidHttpConnection", conn.getResponseMessage());
			} else {
				bodyStr=null;
				Logger.debug("AndroidHttpConnection", "getConfigContent error code "
						+ String.valueOf(conn.getResponseCode()));
			}

		} catch (Exception e) {
			bodyStr=null;
			Logger.error("AndroidHttpConnection",
					"error when getConfigContent: "
							+ e);
		}
		return bodyStr;
	}

}
