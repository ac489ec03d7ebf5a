package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏百科内容。Wiki 是一条百科入口（名字和页面地址），作为 Intent extra 传给 WikiActivity。
 */
public class WikiContent implements Serializable {

	public static class Wiki implements Serializable {

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("url")
		private String wikiUrl;

		public Wiki() {
		}

		public Wiki(String name, String wikiUrl) {
			this.name = name;
			this.wikiUrl = wikiUrl;
		}

		public String getName() {
			return name;
		}

		public String getWikiUrl() {
			return wikiUrl;
		}
	}
}
