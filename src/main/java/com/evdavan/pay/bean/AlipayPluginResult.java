/*
 * Mutable holder for a pay plugin response, made of a numeric code, a message and a result string;
 * it is filled through setters and read back through getMsg, isSuccess and toString.
 */
package com.evdavan.pay.bean;

// alipay rsp data
public final class AlipayPluginResult {
    private int code;
    private String msg;
    private String result;

    public final String getMsg() {
        return msg;
    }

    public final void setCode(final int code) {
        this.code = code;
    }

    public final void setMsg(final String msg) {
        this.msg = msg;
    }

    public final void setResult(final String result) {
        this.result = result;
    }

    /**
     * Only a code of exactly 9000 counts as success, so the default 0 returns false.
     */
    public final  boolean isSuccess() {
        return code == 9000;
    }

    @Override
    public final String toString() {
        return "AlipayPluginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
