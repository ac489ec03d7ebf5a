/*
 * Gson model holding an app_id and a cap_ticket string, each mapped by @SerializedName and marked
 * @Expose so it is kept when Gson is limited to exposed fields.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptchaParamsInfo {
	
	@Expose
	@SerializedName("app_id")
	private String app_id;
	
	@Expose
	@SerializedName("cap_ticket")
	private String cap_ticket;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getCap_ticket() {
		return cap_ticket;
	}

	public void setCap_ticket(String cap_ticket) {
		this.cap_ticket = cap_ticket;
	}
}
