/*
 * Holds a QR code type read from JSON and tells whether it is the login type.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRBean {

    @SerializedName("qrType")
    @Expose
    // 二维码类型
    private int qrType;

    public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    /**
     * True when qrType is 0; a JSON object with no qrType key also leaves 0, so it counts as a
     * login code.
     */
    public boolean isLoginQR() {
        return qrType == LOGIN_CODE;
    }

    private static final int LOGIN_CODE = 0;// 内部tag
    public static int getLoginCode() {
        return LOGIN_CODE;
    }
}
