/*
 * Holds a signature and an int gender code parsed by Gson, and converts between that code and the
 * strings 男 and 女.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User gender bean.
 */

public class UserGenderStatus {

    @SerializedName("signature")
    @Expose
    private String signature;
    @SerializedName("gender")
    @Expose
    private int gender;

    /**
     * Code 0 gives 男, and any other code, such as 2, gives 女.
     */
    public String getGender() {
        return gender == 0 ? "男" : "女";
    }

    /**
     * Only the exact string 男 gives 0; null, 女 or any other text gives 1.
     */
    public static int convertGenderStringToGenderCode(String gender) {
        return gender == null || !"男".equals(gender) ? 1 : 0;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
