/*
 * Holds three settable values kept side by side: a RequestMarker, a StatusListener and a label.
 * Accessors are final, so subclasses cannot change them, and each field stays null until its
 * setter runs.
 */
package com.evdavan.sdk.api;

import com.evdavan.sdk.api.RequestExecutor.RequestMarker;
import com.evdavan.sdk.api.RequestExecutor.StatusListener;

public abstract class ApiHolder {
	private RequestMarker request;
	private StatusListener response;
	private String label;

	public final String getLabel() {
		return label;
	}

	public final void setRequest(RequestMarker request) {
		this.request = request;
	}

	public final void setResponse(StatusListener response) {
		this.response = response;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final RequestMarker getRequest() {
		return request;
	}

	public final StatusListener getResponse() {
		return response;
	}
	
}
