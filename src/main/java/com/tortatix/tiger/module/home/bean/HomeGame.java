/*
 * Gson model of a home game entry: a HeadGame head, WikiContent read from the key "wiki", and
 * lists of news, forum posts and welfare items. Fields without @SerializedName use their own names
 * as JSON keys. The getters return the stored lists themselves, so callers share them with this
 * object.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.module.welfare.bean.Welfare;

import java.util.List;

/**
 * 首页游戏信息
 */
public class HomeGame {
	@Expose
	private HeadGame head;

	/**
	 * The JSON key is "wiki" while the field is wikiContent, so the annotation is what binds them.
	 */
	@Expose
	@SerializedName("wiki")
	private WikiContent wikiContent;

	@Expose
	private List<Information> news;

	@Expose
	private List<Post> forum;

	@Expose
	private List<Welfare> welfare;

	public HeadGame getHead() {
		return head;
	}

	public void setHead(HeadGame head) {
		this.head = head;
	}

	public WikiContent getWikiContent() {
		return wikiContent;
	}

	public void setWikiContent(WikiContent wikiContent) {
		this.wikiContent = wikiContent;
	}

	public List<Information> getNews() {
		return news;
	}

	public void setNews(List<Information> news) {
		this.news = news;
	}

	public List<Post> getForum() {
		return forum;
	}

	public void setForum(List<Post> forum) {
		this.forum = forum;
	}

	public List<Welfare> getWelfare() {
		return welfare;
	}

	public void setWelfare(List<Welfare> welfare) {
		this.welfare = welfare;
	}
}
