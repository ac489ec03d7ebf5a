package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user as the user centre returns it (login, register, third-party login) and as
 * AccountManager keeps it.
 */
public class UserBean implements Serializable {
    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("cellphone")
    private String cellphone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("headImg")
    private String headImg;
    @Expose
    @SerializedName("havePwd")
    private boolean havePwd;
    @Expose
    @SerializedName("tempUser")
    private boolean tempUser;
    @Expose
    @SerializedName("isActive")
    private boolean active;

    public UserBean() {
    }

    public UserBean(long userId, String username, String nickname, String token, boolean active) {
        this.userId = userId;
        this.username = username;
        this.nickname = nickname;
        this.token = token;
        this.active = active;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isHavePwd() {
        return havePwd;
    }

    public void setHavePwd(boolean havePwd) {
        this.havePwd = havePwd;
    }

    public boolean isTempUser() {
        return tempUser;
    }

    public void setTempUser(boolean tempUser) {
        this.tempUser = tempUser;
    }

    public boolean isActive() {
        return active;
    }
}
