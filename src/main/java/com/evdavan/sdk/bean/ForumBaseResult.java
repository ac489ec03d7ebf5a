/*
 * Generic response envelope: Gson fills the numeric code and a typed content payload, and
 * getMessage derives its text from the code through ErrorMessages.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evdavan.sdk.api.ErrorMessages;

public final class ForumBaseResult<T> {
    /**
     * Not deserialized; each getMessage call recomputes it from the current code and stores it, so
     * it follows the latest setCode.
     */
    private String message;
    @Expose
    @SerializedName("code")
    private int code = -1;
    @Expose
    @SerializedName("content")
    private T content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        message = ErrorMessages.getMessage(this.code);
        return message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ForumBaseResult{" +
                "code=" + code +
                ", content=" + content +
                '}';
    }
}
