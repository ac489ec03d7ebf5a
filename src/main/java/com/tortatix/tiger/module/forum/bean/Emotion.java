package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 表情：文字代码与 drawable 名
 */
public class Emotion {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("image_name")
    private String imageName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
