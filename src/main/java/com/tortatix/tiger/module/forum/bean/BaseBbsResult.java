/*
 * Holds the "appfid" value Gson reads from a forum reply; no getter exposes it.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBbsResult {
	@Expose
	@SerializedName("appfid")
	private String appfid;

	public BaseBbsResult() {
	}

}
