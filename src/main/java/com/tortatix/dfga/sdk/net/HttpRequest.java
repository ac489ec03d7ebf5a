/*
 * Holds the URL, optional body and request type for one HttpClient2 call, with a fixed timeout of
 * 10000 ms; only the URL, body and timeout have getters.
 */
package com.tortatix.dfga.sdk.net;

public final class HttpRequest {
	private String url;
	private String body;
	private short requestType;
	private String charset="UTF-8";
	private int timeoutMillis=10000;
	private String contentType="application/x-www-form-urlencoded;charset=UTF-8;json";
	private String contentEncoding="gzip";

	public HttpRequest(String url,short requestType,String body) {
		this.url=url;
		this.requestType=requestType;
		this.body=body;
	}

	/**
	 * Leaves body null, so this form suits get; post reads the body's length and needs the
	 * three-argument form.
	 */
	public HttpRequest(String url,short requestType) {
		this.url=url;
		this.requestType=requestType;

	}
	public final int getTimeout(){
		return this.timeoutMillis;
	}

	public final String getUrl(){
		return this.url;
	}
	public final String getBody(){
		return this.body;
	}
}
