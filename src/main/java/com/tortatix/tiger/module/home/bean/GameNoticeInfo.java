package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏公告信息（/game/notice）。MainTabActivity 也把已显示过的公告列表以 JSON 存进 prefs，
 * lastTime 是本地记录的上次显示时间（毫秒）。
 */
public class GameNoticeInfo {

	@Expose
	@SerializedName("id")
	private int id;

	/**
	 * 0 只显示，1 打开帖子，3 打开商品
	 */
	@Expose
	@SerializedName("type")
	private int type;

	/**
	 * 1 只弹一次，2 每天一次，3 每次都弹
	 */
	@Expose
	@SerializedName("pop_type")
	private int pop_type;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("pic_small")
	private String pic_small;

	@Expose
	@SerializedName("pic_big")
	private String pic_big;

	@Expose
	@SerializedName("tid")
	private int tid;

	@Expose
	@SerializedName("product_id")
	private long product_id;

	/**
	 * 过期时间，单位秒
	 */
	@Expose
	@SerializedName("expire_time")
	private long expire_time;

	@Expose
	@SerializedName("last_time")
	private long lastTime;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getPop_type() {
		return pop_type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPic_small() {
		return pic_small;
	}

	public String getPic_big() {
		return pic_big;
	}

	public int getTid() {
		return tid;
	}

	public long getProduct_id() {
		return product_id;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
