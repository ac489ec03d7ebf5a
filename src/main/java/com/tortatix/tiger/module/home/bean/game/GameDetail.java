/*
 * Holds one game's detail record as Gson maps it from JSON. It has plain fields plus nested
 * GameTopic, GameEvent, GameStrategy and PlayerShow objects and a list of GameNews, and
 * @SerializedName binds each field to its JSON key. Gson builds it through the empty constructor
 * and then fills the fields by reflection. Code that builds one by hand can use the full
 * constructor or chain the setters, each of which returns this. No field is checked, so any of
 * them may be missing.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameDetail {

    /**
     * Read from the key newgiftcid as a long, so a missing key leaves 0 rather than null, and an
     * absent value cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("newgiftcid")
    private long mNewgiftCid;

    @Expose
    @SerializedName("shopGameId")
    private long mShopGameId;

    @Expose
    @SerializedName("topbgurl")
    private String mTopbgUrl;
    @Expose
    @SerializedName("leftbgurl")
    private String mLeftbgUrl;
    @Expose
    @SerializedName("gname")
    private String mGameName;

    /**
     * Read as an int, so a JSON value of 3 fills it and a missing key gives 0. A fractional or
     * non-numeric value makes Gson throw while parsing.
     */
    @Expose
    @SerializedName("focus")
    private int mFocus;

    @Expose
    @SerializedName("downurl")
    private String mDownloadUrl;

    @Expose
    @SerializedName("topic")
    private GameTopic mGameTopic;

    /**
     * Filled from the JSON array under news. It is null if the key is missing and an empty list if
     * the array is [].
     */
    @Expose
    @SerializedName("news")
    private List<GameNews> mGameNewsList;

    @Expose
    @SerializedName("event")
    private GameEvent mGameEvent;

    @Expose
    @SerializedName("strategy")
    private GameStrategy mStrategy;

    @Expose
    @SerializedName("playershow")
    private PlayerShow mPlayerShow;

    /**
     * Gson uses this empty constructor to create the instance and then sets the fields by
     * reflection.
     */
    public GameDetail() {
    }

    /**
     * Stores each argument as given, including the list reference, so later changes to that list
     * show up here.
     */
    public GameDetail(long newgiftCid, long shopGameId, String topbgUrl, String leftbgUrl,
                      String gameName, int focus, String downloadUrl, GameTopic gameTopic,
                      List<GameNews> gameNewsList, GameEvent gameEvent, GameStrategy strategy,
                      PlayerShow playerShow) {
        mNewgiftCid = newgiftCid;
        mShopGameId = shopGameId;
        mTopbgUrl = topbgUrl;
        mLeftbgUrl = leftbgUrl;
        mGameName = gameName;
        mFocus = focus;
        mDownloadUrl = downloadUrl;
        mGameTopic = gameTopic;
        mGameNewsList = gameNewsList;
        mGameEvent = gameEvent;
        mStrategy = strategy;
        mPlayerShow = playerShow;
    }

    /**
     * Builds a debug string in which nested objects print through their own toString. mGameEvent
     * prints in Object's default class@hash form because GameEvent does not override toString.
     */
    @Override
    public String toString() {
        return "GameDetail{" +
                "mNewgiftCid=" + mNewgiftCid +
                ", mShopGameId=" + mShopGameId +
                ", mTopbgUrl='" + mTopbgUrl + '\'' +
                ", mLeftbgUrl='" + mLeftbgUrl + '\'' +
                ", mGameName='" + mGameName + '\'' +
                ", mFocus=" + mFocus +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mGameTopic=" + mGameTopic +
                ", mGameNewsList=" + mGameNewsList +
                ", mGameEvent=" + mGameEvent +
                ", mStrategy=" + mStrategy +
                ", mPlayerShow=" + mPlayerShow +
                '}';
    }

    public long getNewgiftCid() {
        return mNewgiftCid;
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * GameDetail().setGameName(n).setFocus(1).
     */
    public GameDetail setNewgiftCid(long newgiftCid) {
        mNewgiftCid = newgiftCid;
        return this;
    }

    public String getTopbgUrl() {
        return mTopbgUrl;
    }

    public GameDetail setTopbgUrl(String topbgUrl) {
        mTopbgUrl = topbgUrl;
        return this;
    }

    public String getLeftbgUrl() {
        return mLeftbgUrl;
    }

    public GameDetail setLeftbgUrl(String leftbgUrl) {
        mLeftbgUrl = leftbgUrl;
        return this;
    }

    public String getGameName() {
        return mGameName;
    }

    public GameDetail setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }

    public int getFocus() {
        return mFocus;
    }

    public GameDetail setFocus(int focus) {
        mFocus = focus;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public GameDetail setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public GameTopic getGameTopic() {
        return mGameTopic;
    }

    public GameDetail setGameTopic(GameTopic gameTopic) {
        mGameTopic = gameTopic;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this object.
     */
    public List<GameNews> getGameNewsList() {
        return mGameNewsList;
    }

    public GameDetail setGameNewsList(List<GameNews> gameNewsList) {
        mGameNewsList = gameNewsList;
        return this;
    }

    public GameEvent getGameEvent() {
        return mGameEvent;
    }

    public GameDetail setGameEvent(GameEvent gameEvent) {
        mGameEvent = gameEvent;
        return this;
    }

    public GameStrategy getStrategy() {
        return mStrategy;
    }

    public GameDetail setStrategy(GameStrategy strategy) {
        mStrategy = strategy;
        return this;
    }

    public PlayerShow getPlayerShow() {
        return mPlayerShow;
    }

    public GameDetail setPlayerShow(PlayerShow playerShow) {
        mPlayerShow = playerShow;
        return this;
    }

    public long getShopGameId() {
        return mShopGameId;
    }

    public GameDetail setShopGameId(long shopGameId) {
        mShopGameId = shopGameId;
        return this;
    }
}
