/*
 * Full detail record for one welfare item as Gson reads it: identity and type, exchange price and
 * time window, stock, CD key, taohao state and the user-info flag, plus two nested lists. Area
 * servers carry a name and link strings, and winners carry a username and a time. This class does
 * not extend WelfareBase, so its welfareType is a separate field and the WelfareBase type checks
 * do not apply to it.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WelfareDetail {

	/**
	 * 福利ID
	 */
	@Expose
	@SerializedName("welfare_id")
	public String welfareId;

	/**
	 * 福利类型
	 */
	@Expose
	@SerializedName("welfare_type")
	public int welfareType;


	/**
	 * 福利名称
	 */
	@Expose
	@SerializedName("name")
	public String name;

	/**
	 * 是否过期
	 */
	@Expose
	@SerializedName("is_over")
	public boolean isOver;

	/**
	 * 兑换价格
	 */
	@Expose
	@SerializedName("exchange_price")
	public int exchangePrice;

	/**
	 * 福利图标
	 */
	@Expose
	@SerializedName("pic_url")
	public String picUrl;

	/**
	 * 福利描述
	 */
	@Expose
	@SerializedName("description")
	public String description;

	/**
	 * 剩余次数
	 */
	@Expose
	@SerializedName("left")
	public int left;

	/**
	 * 获奖情况
	 */
	@Expose
	@SerializedName("has_won")
	public int hasWon;

	/**
	 * 剩余兑换时间
	 */
	@Expose
	@SerializedName("exchange_left_time")
	public long exchangeLeftTime;

	/**
	 * CD Key
	 */
	@Expose
	@SerializedName("self_card_key")
	public String keycode;


	/**
	 * 所属游戏名称
	 */
	@Expose
	@SerializedName("game_name")
	public String gameName;

	/**
	 * 起始兑换时间
	 */
	@Expose
	@SerializedName("exchange_start_time")
	public long exchangeStartTime;

	/**
	 * 结束兑换时间
	 */
	@Expose
	@SerializedName("exchange_end_time")
	public long exchangeEndTime;

	/**
	 * 已经兑换数量
	 */
	@Expose
	@SerializedName("total_number")
	public int totalNumber;


	/**
	 * Typed as ArrayList, which together with the Serializable AreaServer elements lets the whole
	 * list be passed as one Serializable value.
	 */
	@Expose
	@SerializedName("area_server_list")
	public ArrayList<AreaServer> areaServers;

	/**
	 * 淘号,0无需淘号，1有机会淘号，2淘号失败，3淘号成功
	 */
	@Expose @SerializedName("taohao_state")
	public int taohao_state;

	/**
	 * 是否要需要兑换信息，true告诉用户 、false不需要兑换，直接checkCdKey
	 */
	@Expose @SerializedName("is_userinfo")
	public boolean isNeedUserInfo;

	/**
	 * Winner fields have no SerializedName, so the JSON keys must be exactly username and time.
	 */
	@Expose
	@SerializedName("winner_list")
	public List<WelfareDetail.Winner> winners;


	/**
	 * The time field is a raw long, and nothing here states its unit.
	 */
	public static class Winner {

		@Expose
		public String username;

		@Expose
		public long time;

		@Override
		public String toString() {
			return "Winner [username=" + username + ", time=" + time + "]";
		}
	}

	/**
	 * Implements Serializable while the enclosing WelfareDetail does not, so only the server list,
	 * not the whole detail, can be serialised.
	 */
	public static class AreaServer implements Serializable {

		@Expose @SerializedName("name")
		public String name;

		@Expose @SerializedName("links")
		public List<String> links;
	}

}
