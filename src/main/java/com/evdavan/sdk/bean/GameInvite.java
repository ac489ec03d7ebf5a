/*
 * Game invitation extending AbsFriend: Gson fills the message, game id, URL, package name, invite
 * time and game name, while agreeState is local and starts as DEFAULT. The inviter id and avatar
 * come from AbsFriend through getUserId and getHeadImg.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GameInvite extends AbsFriend {
    @Expose
    @SerializedName("inviteMsg")
    private String inviteMsg;
    /**
     * gameId and inviteTime are boxed Longs, so they stay null when the JSON omits them.
     */
    @Expose
    @SerializedName("gameId")
    private Long gameId;
    @Expose
    @SerializedName("gameUrl")
    private String gameUrl;
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("inviteTime")
    private Long inviteTime;
    @Expose
    @SerializedName("gameName")
    private String gameName;
    private GameInviteState agreeState = GameInviteState.DEFAULT;

    public void setAgreeState(GameInviteState agreeState) {
        this.agreeState = agreeState;
    }

    /** 邀请人 */
    public long getInviterId() {
        return getUserId();
    }

    /** 邀请进入的游戏 */
    public Long getInviteeGameId() {
        // Returns the same field as getGameId.
        return gameId;
    }

    public String getAvatarUrl() {
        return getHeadImg();
    }

    public String getGameName() {
        return this.gameName;
    }

    public GameInviteState getAgreeState() {
        return this.agreeState;
    }

    public Long getGameId() {
        return this.gameId;
    }

    public String getGameUrl() {
        return this.gameUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String toString() {
        // inviteMsg and inviteTime have no getters and appear only here.
        return "GameInvite{inviteMsg='" + this.inviteMsg + '\'' + ", gameId=" + this.gameId + ", gameUrl='" + this.gameUrl + '\'' + ", packageName='" + this.packageName + '\'' + ", inviteTime=" + this.inviteTime + ", gameName='" + this.gameName + '\'' + ", agreeState=" + this.agreeState + '}';
    }

    public enum GameInviteState {
        DEFAULT, ACCEPT, IGNORE
    }
}
