/*
 * Describes one ping target and its measured results, all held as strings. Setting the ip also
 * builds the shell-style ping command with a fixed count of four. Two fields carry @Expose with
 * both directions off, so Gson's exposed-only mode skips them while keeping the name, ip and
 * result keys. The class is also Java-Serializable, which writes every non-transient field
 * regardless of the Gson annotations.
 */
package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestIPBean implements Serializable {

	/**
	 * ip的中文名字
	 */
	@Expose(serialize = false, deserialize = false)
	private String ipCNName;

	/**
	 * ip的英文名字
	 */
	@SerializedName(value = "ip_name")
	@Expose
	private String ipEnName;

	/**
	 * ip starts as an empty string, but pingCommond stays null until setIp runs, so getPingCommond
	 * returns null for a freshly built or Gson-filled object.
	 */
	@SerializedName(value = "ip")
	@Expose
	private String ip = "";

	/**
	 * Skipped by Gson in both directions under exposed-only mode, so after deserialization the
	 * command exists only if setIp or setPingCommond is called.
	 */
	@Expose(serialize = false, deserialize = false)
	private String pingCommond;

	private final String MAX_PING_COUNT = "4";

	/**
	 * Result fields default to empty strings rather than null, so they serialize as "" until a
	 * setter stores a value.
	 */
	@SerializedName(value = "send")
	@Expose
	public String send = "";
	@SerializedName(value = "receive")
	@Expose
	public String receive = "";
	@SerializedName(value = "loss")
	@Expose
	public String loss = "";
	@SerializedName(value = "loss_rate")
	@Expose
	public String lossRate = "";
	@SerializedName(value = "min")
	@Expose
	public String min = "";
	@SerializedName(value = "max")
	@Expose
	public String max = "";
	@SerializedName(value = "avg")
	@Expose
	public String avg = "";
	@SerializedName(value = "route_count")
	@Expose
	public String routeCount = "";
	@SerializedName(value = "route_data")
	@Expose
	public String routeData = "";

	public String getIpCNName() {
		return ipCNName;
	}

	public void setIpCNName(String ipCNName) {
		this.ipCNName = ipCNName;
	}

	public String getIpEnName() {
		return ipEnName;
	}

	public void setIpEnName(String ipEnName) {
		this.ipEnName = ipEnName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
		pingCommond = " ping -c " + MAX_PING_COUNT + " " + ip + " ";
	}

	public String getPingCommond() {
		return pingCommond;
	}

	public void setPingCommond(String pingCommond) {
		this.pingCommond = pingCommond;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getLoss() {
		return loss;
	}

	public void setLoss(String loss) {
		this.loss = loss;
	}

	public String getLossRate() {
		return lossRate;
	}

	public void setLossRate(String lossRate) {
		this.lossRate = lossRate;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public String getRouteCount() {
		return routeCount;
	}

	public void setRouteCount(String routeCount) {
		this.routeCount = routeCount;
	}

	public String getRouteData() {
		return routeData;
	}

	public void setRouteData(String routeData) {
		this.routeData = routeData;
	}
}
