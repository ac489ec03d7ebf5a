/*
 * Generic Gson envelope holding a numeric code, a message and a typed result payload, which are
 * read back only through getters.
 */
package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base result class.
 * @param <T> wrapped data type
 */
public final class StandardBaseResult<T> {
    /**
     * Starts at 1; Gson builds this class through its implicit no-arg constructor, so JSON without
     * a code key leaves 1 in place.
     */
    @Expose
    @SerializedName("code")
    protected int code = 1;
    @Expose
    @SerializedName("message")
    protected String message;
    /**
     * T is erased at runtime, so Gson needs a TypeToken naming the concrete type to build result
     * as that type.
     */
    @Expose
    @SerializedName("result")
    protected T result;

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final T getResult() {
        return result;
    }

    @Override
    public final String toString() {
        return "StandardBaseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
