/*
 * Wraps a server reply. Gson reads the code from the key Result (capital R), the message from msg
 * and a Config from data.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

	public Result() {
	}

	/**
	 * 服务器返回的结果码
	 */
	@SerializedName("Result")
	@Expose
	protected int result;

	/**
	 * 服务器返回的提示信息
	 */
	@SerializedName("msg")
	@Expose
	protected String message;

	/**
	 * 服务器返回的配置数据
	 */
	@SerializedName("data")
	@Expose
	protected Config data;

	/**
	 * Returns null when the reply has no data object. Likewise, result is 0 and message is null
	 * when their keys are absent.
	 */
	public Config getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getResult() {
		return result;
	}

	public void setData(Config data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "Result{" +
				"result=" + result +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}
}
