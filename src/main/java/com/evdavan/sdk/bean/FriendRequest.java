/*
 * Friend request extending AbsFriend with the invitation text from JSON and a local agree state
 * that starts as DEFAULT and changes only through setAgreeState.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FriendRequest extends AbsFriend {
    @Expose
    @SerializedName("inviteMsg")
    private String requestMsg;
    /**
     * Has no Gson annotations, so it is client-side state.
     */
    private AgreeState agreeState = AgreeState.DEFAULT;

    public void setAgreeState(AgreeState agreeState) {
        this.agreeState = agreeState;
    }

    public String getRequestMsg() {
        return this.requestMsg;
    }

    public AgreeState getAgreeState() {
        return this.agreeState;
    }

    @Override
    public String toString() {
        return "FriendRequest{requestMsg='" + this.requestMsg + '\'' + ", agreeState=" + this.agreeState + "} " + super.toString();
    }

    public enum AgreeState {
        DEFAULT, AGREE, DENY
    }
}
