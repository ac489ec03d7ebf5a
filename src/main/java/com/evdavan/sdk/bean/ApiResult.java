package com.evdavan.sdk.bean;

/**
 * A call's outcome as the login and float-window code reads it: the server's code and message and
 * the data.
 */
public class ApiResult<T> {
    private int code = -1;
    private String message;
    private T data;

    /**
     * The same outcome as an ApiResult.
     */
    public static <T> ApiResult<T> of(StandardBaseResult<T> result) {
        ApiResult<T> apiResult = new ApiResult<T>();
        if (result != null) {
            apiResult.code = result.getCode();
            apiResult.message = result.getMessage();
            apiResult.data = result.getResult();
        }
        return apiResult;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
