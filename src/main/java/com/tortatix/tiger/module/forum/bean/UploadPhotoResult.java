/*
 * Gson result of a photo upload; with no @SerializedName, the JSON keys must match the field names
 * "appfid" and "aid".
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;

public class UploadPhotoResult {
	@Expose
	public String appfid;
	@Expose
	public String aid;
	@Override
	public String toString() {
		return "UploadPhotoResult [appfid=" + appfid + ", aid=" + aid + "]";
	}
	
	
}
