package com.tortatix.push.bean;

/**
 * 推送服务器的统一返回：code（1为成功）与result
 */
public class StandardBaseResult<T> {
    private int code;
    private T result;

    public StandardBaseResult() {
    }

    public StandardBaseResult(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
