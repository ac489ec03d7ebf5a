/*
 * Gson result of a quote request: a top-level "appfid" string plus a nested "notice" object whose
 * keys map to the Notice fields, all kept as strings.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoteContent {
	@Expose
    @SerializedName("appfid")
    public String appFid;
	
	@Expose
    @SerializedName("notice")
     public Notice notice;

	@Override
	public String toString() {
		return "QuoteContent [appFid=" + appFid + ", notice=" + notice + "]";
	}
	
	/**
	 * A reply without a "notice" key leaves the outer notice field null, and toString then prints
	 * "notice=null".
	 */
	public static class Notice {
		@Expose
        @SerializedName("reppost")
		public String reppost;
		@Expose
        @SerializedName("noticetrimstr")
		public String noticeTrimStr;
		@Expose
        @SerializedName("noticeauthor")
		public String noticeAuthor;
		@Expose
        @SerializedName("noticeauthormsg")
		public String noticeAuthorMsg;
		@Expose
        @SerializedName("reppid")
		public String reppid;
		
		@Override
		public String toString() {
			return "Notice [noticeAuthor=" + noticeAuthor + ", noticeTrimStr=" + noticeTrimStr + ", noticeAuthorMsg="
					+ noticeAuthorMsg + ", reppid=" + reppid + ", reppost=" + reppost + "]";
		}
		
	}
}
