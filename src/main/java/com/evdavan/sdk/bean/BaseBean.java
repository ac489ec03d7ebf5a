package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user shown in a list (a friend, a contact): AbsFriend's id, nickname and head image under
 * the names the friend pages use, and whether the user is online and selected.
 */
public abstract class BaseBean extends AbsFriend {
    @Expose
    @SerializedName("online")
    private boolean online;
    private boolean selected;

    public long getId() {
        return getUserId();
    }

    public void setId(long id) {
        setUserId(id);
    }

    public String getName() {
        return getNickname();
    }

    public void setName(String name) {
        setNickname(name);
    }

    public String getAvatar() {
        return getHeadImg();
    }

    public void setAvatar(String avatar) {
        setHeadImg(avatar);
    }

    public String getHeadUrl() {
        return getHeadImg();
    }

    public long getUid() {
        return getUserId();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
