/*
 * Serializable Gson model of global settings with one nested FunctionDescribeBean. That bean holds
 * five description strings for red packet, ticket, bbs credits, level and expert list, each under
 * its own JSON key. Both classes fix serialVersionUID so their serialized form is keyed to a
 * constant rather than a computed value.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 数据全局配置
 */
public class GlobalConfig implements Serializable {

	/**
	 * Fixed at 1 so Java deserialization matches on this constant. Changing it makes previously
	 * serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("function_describe")
	private FunctionDescribeBean function_describe;

	public FunctionDescribeBean getFunction_describe() {
		return function_describe;
	}

	public void setFunction_describe(FunctionDescribeBean function_describe) {
		this.function_describe = function_describe;
	}

	/**
	 * Must itself implement Serializable because it is a field of GlobalConfig. A non-serializable
	 * field would make writing the outer object throw NotSerializableException.
	 */
	public static class FunctionDescribeBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 红包
		 */
		@Expose
		@SerializedName("red_packet")
		private String red_packet;

		/**
		 * 虎票
		 */
		@Expose
		@SerializedName("tiger_ticket")
		private String tiger_ticket;

		/**
		 * bbs 积分
		 */
		@Expose
		@SerializedName("bbs_credits")
		private String bbs_credits;

		/**
		 * 虎牙等级
		 */
		@Expose
		@SerializedName("tiger_level")
		private String tiger_level;

		/**
		 * Mapped like the other descriptions, as a plain string under the key expert_list.
		 */
		@Expose
		@SerializedName("expert_list")
		private String expert_list;

		public String getRed_packet() {
			return red_packet;
		}

		public void setRed_packet(String red_packet) {
			this.red_packet = red_packet;
		}

		public String getTiger_ticket() {
			return tiger_ticket;
		}

		public void setTiger_ticket(String tiger_ticket) {
			this.tiger_ticket = tiger_ticket;
		}

		public String getBbs_credits() {
			return bbs_credits;
		}

		public void setBbs_credits(String bbs_credits) {
			this.bbs_credits = bbs_credits;
		}

		public String getTiger_level() {
			return tiger_level;
		}

		public void setTiger_level(String tiger_level) {
			this.tiger_level = tiger_level;
		}

		public String getExpert_list() {
			return expert_list;
		}

		public void setExpert_list(String expert_list) {
			this.expert_list = expert_list;
		}
	}
}
