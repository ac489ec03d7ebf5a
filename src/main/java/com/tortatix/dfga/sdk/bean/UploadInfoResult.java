/*
 * Holds the reply to an upload, using the same Result and msg keys as Result but without a data
 * object.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadInfoResult {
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

    public String getMessage() {
        return message;
    }

    /**
     * Returns 0 when the reply lacks the Result key, since the int keeps its default. The key
     * match is case-sensitive.
     */
    public int getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UploadInfoResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
