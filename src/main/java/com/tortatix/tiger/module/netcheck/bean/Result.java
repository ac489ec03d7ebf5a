package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the network-diagnosis (ops) server: "code" (0 ok, 100 game missing, 99 check failed),
 * "message" and the "result" payload.
 */
public class Result<T> {

    @SerializedName("code")
    private int mCode = -1;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("result")
    private T mResult;

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "Result{code=" + mCode + ", message=" + mMessage + ", result=" + mResult + "}";
    }
}
