/*
 * Wraps a list of TestIPBean results together with account, auth, timestamp, OS, phone and export
 * IP strings under snake_case JSON keys for Gson. Every field is public and starts null.
 */
package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadBean {

	@SerializedName(value = "datas")
	@Expose
	public ArrayList<TestIPBean> datas;

	@SerializedName(value = "user_account")
	@Expose
	public String userAccount;
	@SerializedName(value = "auth_info")
	@Expose
	public String authInfo;
	@SerializedName(value = "time_stamp")
	@Expose
	public String timeStamp;
	@SerializedName(value = "os")
	@Expose
	public String os;
	@SerializedName(value = "phone")
	@Expose
	public String phone;
	@SerializedName(value = "export_ip")
	@Expose
	public String exportIp;
}
