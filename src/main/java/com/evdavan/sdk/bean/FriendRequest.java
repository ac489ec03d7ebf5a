package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FriendRequest extends AbsFriend {
    @Expose
    @SerializedName("inviteMsg")
    private String requestMsg;
    private FriendAgreeState agreeState = FriendAgreeState.DEFAULT;

    public void setAgreeState(FriendAgreeState agreeState) {
        this.agreeState = agreeState;
    }

    public String getRequestMsg() {
        return this.requestMsg;
    }

    public FriendAgreeState getAgreeState() {
        return this.agreeState;
    }

    @Override
    public String toString() {
        return "FriendRequest{requestMsg='" + this.requestMsg + '\'' + ", agreeState=" + this.agreeState + "} " + super.toString();
    }

    public enum FriendAgreeState {
        DEFAULT, AGREE, DENY
    }
}
