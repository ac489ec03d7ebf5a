/*
 * Serializable holder for a user's avatar URL, nickname, status text and gender text; the
 * constructor sets them together and setters change them one at a time, with no field checked, so
 * any may be null.
 */
package com.tortatix.tiger.module.person.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String avatarUrl;

    public String getGenderString() {
        return genderString;
    }

    private String genderString;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public String getStatusString() {
        return statusString;
    }

    public UserInfo(String avatarUrl, String nickName, String statusString, String genderString) {
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.statusString = statusString;
        this.genderString = genderString;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGenderString(String genderString) {
        this.genderString = genderString;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    private String statusString;

}
