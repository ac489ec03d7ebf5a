package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user of the SDK as the server returns it (getUserInfo, secureLogin, register) and as the
 * account store keeps it. platform: -1 temporary, 0 own account, 1 QQ, 2 Sina, 3 the
 * Tortatix account.
 */
public class Account implements Proguard, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("nickname")
    private String nick;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("platform")
    private short platform;
    @Expose
    @SerializedName("hasPwd")
    private boolean hasPwd;
    @Expose
    @SerializedName("secureScore")
    private String secureScore = "0";
    @Expose
    @SerializedName("active")
    private boolean activeState = true;
    @Expose
    @SerializedName("identification")
    private UserIdentification identification;
    @Expose
    @SerializedName("idNumber")
    private String userIdentification;
    @Expose
    @SerializedName("bindInfo")
    private BindInfo bindInfo;
    @Expose
    @SerializedName("games")
    private List<Game> userGames;
    /**
     * 1 for the account logged in now; kept by the account store only.
     */
    private short isCurrentLoginAccount;

    /**
     * A copy, so the caller's changes do not reach the kept account; null for null.
     */
    public static Account newAccount(Account account) {
        if (account == null) {
            return null;
        }
        try {
            Account copy = (Account) account.clone();
            if (account.userGames != null) {
                copy.userGames = new ArrayList<Game>(account.userGames);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            return account;
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public short getPlatform() {
        return platform;
    }

    public void setPlatform(short platform) {
        this.platform = platform;
    }

    public boolean isTempAccount() {
        return platform == -1;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public boolean isHasBindEmailOrPhone() {
        return (phone != null && phone.length() > 0) || (email != null && email.length() > 0);
    }

    public String getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(String secureScore) {
        this.secureScore = secureScore;
    }

    public boolean getActiveState() {
        return activeState;
    }

    public void setActiveState(boolean activeState) {
        this.activeState = activeState;
    }

    public UserIdentification getIdentification() {
        return identification;
    }

    public void setIdentification(UserIdentification identification) {
        this.identification = identification;
    }

    public String getUserIdentification() {
        return userIdentification;
    }

    public void setUserIdentification(String userIdentification) {
        this.userIdentification = userIdentification;
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public List<Game> getUserGames() {
        return userGames;
    }

    public void setUserGames(List<Game> userGames) {
        this.userGames = userGames;
    }

    public boolean isCurrentLoginAccount() {
        return isCurrentLoginAccount == 1;
    }

    public void setIsCurrentLoginAccount(short isCurrentLoginAccount) {
        this.isCurrentLoginAccount = isCurrentLoginAccount;
    }

    @Override
    public String toString() {
        return "Account{userId=" + userId + ", username='" + username + '\'' + ", nick='" + nick + '\'' + ", platform=" + platform + '}';
    }
}
