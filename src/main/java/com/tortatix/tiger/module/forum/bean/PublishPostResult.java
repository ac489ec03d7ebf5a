/*
 * Gson result of publishing a post, holding the returned "appfid", "tid" and "pid" as ints; keys
 * missing from the reply stay 0.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishPostResult {
	@Expose
	@SerializedName("appfid")
	public int appfid;
	@Expose
	@SerializedName("tid")
	public int tid;
	@Expose
	@SerializedName("pid")
	public int pid;
	@Override
	public String toString() {
		return "PublishPostResult [appfid=" + appfid + ", tid=" + tid + ", pid=" + pid + "]";
	}
	
}
