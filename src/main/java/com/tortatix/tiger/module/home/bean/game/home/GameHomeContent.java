/*
 * Holds one content item for the game home list, filled by Gson from twenty JSON keys covering
 * images, links, article text, author details and product data such as price, remaining count and
 * snap-up state. It is the payload of GameHomeContentWithType, which carries its content_type code
 * apart from this item's own "type" field. The class does no validation between fields, setters
 * return this for chaining, and toString prints every field.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameHomeContent {
    @Expose
    @SerializedName("pic")
    private String mPic;

    /**
     * Separate from the content_type code in GameHomeContentWithType; both are plain ints and
     * nothing here ties one to the other.
     */
    @Expose
    @SerializedName("type")
    private int mType;

    @Expose
    @SerializedName("url")
    private String mUrl;

    /**
     * Product ids are mixed: product_id and product_cateid are ints, while product_subcate_id and
     * product_game_id are Strings, so each must be read with a getter of the matching type.
     */
    @Expose
    @SerializedName("product_id")
    private int mProductId;

    @Expose
    @SerializedName("product_cateid")
    private int mProductCateid;

    @Expose
    @SerializedName("product_subcate_id")
    private String mProductSubcateId;

    @Expose
    @SerializedName("product_game_id")
    private String mProductGameId;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("description")
    private String mDescription;

    /**
     * A long, but the all-fields constructor takes it as an int named time and widens it, so a
     * value above Integer.MAX_VALUE (2147483647) can only arrive through Gson or setTime.
     */
    @Expose
    @SerializedName("time")
    private long mTime;

    @Expose
    @SerializedName("read_count")
    private int mReadCount;

    /**
     * The author name and its icon URL are independent fields; either may be null while the other
     * is set.
     */
    @Expose
    @SerializedName("author")
    private String mAuthor;

    @Expose
    @SerializedName("author_icon")
    private String mAuthorIcon;

    /**
     * Stored as an int with no unit or scaling applied here; getPrice returns exactly what was
     * parsed.
     */
    @Expose
    @SerializedName("price")
    private int mPrice;

    @Expose
    @SerializedName("product_name")
    private String mProductName;

    /**
     * An int, whereas GameStrategyItem stores the same "tid" key as a String; a non-numeric JSON
     * value makes Gson's int parsing fail here.
     */
    @Expose
    @SerializedName("tid")
    private int mTid;

    @Expose
    @SerializedName("remain_count")
    private int mRemainCount;

    /**
     * get_way and snap_up are raw int codes; this class attaches no meaning to their values.
     */
    @Expose
    @SerializedName("get_way")
    private int mGetWay;

    @Expose
    @SerializedName("snap_up")
    private int mSnapUp;

    /**
     * An int here, while GameStrategyItem keeps "item_id" as a String.
     */
    @Expose
    @SerializedName("item_id")
    private int mItemId;
    /**
     * Gson can build instances through this constructor and then set the fields directly by
     * reflection, without calling the setters.
     */
    public GameHomeContent(){}

    /**
     * Parameters follow field declaration order, twenty in all, with many adjacent Strings and
     * ints, so misplaced arguments of the same type compile without warning.
     */
    public GameHomeContent(String mPic, int mType, String mUrl, int mProductId, int mProductCateid, String mProductSubcateId, String mProductGameId, String mTitle, String mDescription, int time, int mReadCount, String mAuthor, String mAuthorIcon, int mPrice, String mProductName, int mTid, int mRemainCount, int mGetWay, int mSnapUp, int mItemId) {
        this.mPic = mPic;
        this.mType = mType;
        this.mUrl = mUrl;
        this.mProductId = mProductId;
        this.mProductCateid = mProductCateid;
        this.mProductSubcateId = mProductSubcateId;
        this.mProductGameId = mProductGameId;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mTime = time;
        this.mReadCount = mReadCount;
        this.mAuthor = mAuthor;
        this.mAuthorIcon = mAuthorIcon;
        this.mPrice = mPrice;
        this.mProductName = mProductName;
        this.mTid = mTid;
        this.mRemainCount = mRemainCount;
        this.mGetWay = mGetWay;
        this.mSnapUp = mSnapUp;
        this.mItemId = mItemId;
    }

    @Override
    public String toString() {
        // Lists all twenty fields; Strings appear in single quotes and numbers bare.
        return "GameHomeContent{" +
                "mPic='" + mPic + '\'' +
                ", mType=" + mType +
                ", mUrl='" + mUrl + '\'' +
                ", mProductId=" + mProductId +
                ", mProductCateid=" + mProductCateid +
                ", mProductSubcateId='" + mProductSubcateId + '\'' +
                ", mProductGameId='" + mProductGameId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mTime=" + mTime +
                ", mReadCount=" + mReadCount +
                ", mAuthor='" + mAuthor + '\'' +
                ", mAuthorIcon='" + mAuthorIcon + '\'' +
                ", mPrice=" + mPrice +
                ", mProductName='" + mProductName + '\'' +
                ", mTid=" + mTid +
                ", mRemainCount=" + mRemainCount +
                ", mGetWay=" + mGetWay +
                ", mSnapUp=" + mSnapUp +
                ", mItemId=" + mItemId +
                '}';
    }

    public String getPic() {
        return mPic;
    }

    public GameHomeContent setPic(String mPic) {
        this.mPic = mPic;
        return this;
    }

    public int getType() {
        return mType;
    }

    public GameHomeContent setType(int mType) {
        this.mType = mType;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public GameHomeContent setUrl(String mUrl) {
        this.mUrl = mUrl;
        return this;
    }

    public int getProductId() {
        return mProductId;
    }

    public GameHomeContent setProductId(int mProductId) {
        this.mProductId = mProductId;
        return this;
    }

    public int getProductCateid() {
        return mProductCateid;
    }

    public GameHomeContent setProductCateid(int mProductCateid) {
        this.mProductCateid = mProductCateid;
        return this;
    }

    public String getProductSubcateId() {
        return mProductSubcateId;
    }

    public GameHomeContent setProductSubcateId(String mProductSubcateId) {
        this.mProductSubcateId = mProductSubcateId;
        return this;
    }

    public String getProductGameId() {
        return mProductGameId;
    }

    public GameHomeContent setProductGameId(String mProductGameId) {
        this.mProductGameId = mProductGameId;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public GameHomeContent setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public GameHomeContent setDescription(String mDescription) {
        this.mDescription = mDescription;
        return this;
    }

    public long getTime() {
        return mTime;
    }

    public GameHomeContent setTime(long mTime) {
        this.mTime = mTime;
        return this;
    }

    public int getReadCount() {
        return mReadCount;
    }

    public GameHomeContent setReadCount(int mReadCount) {
        this.mReadCount = mReadCount;
        return this;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public GameHomeContent setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
        return this;
    }

    public int getPrice() {
        return mPrice;
    }

    public GameHomeContent setPrice(int mPrice) {
        this.mPrice = mPrice;
        return this;
    }

    public String getProductName() {
        return mProductName;
    }

    public GameHomeContent setProductName(String mProductName) {
        this.mProductName = mProductName;
        return this;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public GameHomeContent setRemainCount(int mRemainCount) {
        this.mRemainCount = mRemainCount;
        return this;
    }

    public int getGetWay() {
        return mGetWay;
    }

    public GameHomeContent setGetWay(int mGetWay) {
        this.mGetWay = mGetWay;
        return this;
    }

    public int getSnapUp() {
        return mSnapUp;
    }

    public GameHomeContent setSnapUp(int mSnapUp) {
        this.mSnapUp = mSnapUp;
        return this;
    }

    /**
     * The accessors for author_icon, tid and item_id sit after snap_up rather than beside their
     * fields, but each still maps one-to-one to a field.
     */
    public String getAuthorIcon() {
        return mAuthorIcon;
    }

    public GameHomeContent setAuthorIcon(String mAuthorIcon) {
        this.mAuthorIcon = mAuthorIcon;
        return this;
    }

    public int getTid() {
        return mTid;
    }

    public GameHomeContent setTid(int mTid) {
        this.mTid = mTid;
        return this;
    }

    public int getItemId() {
        return mItemId;
    }

    public GameHomeContent setItemId(int mItemId) {
        this.mItemId = mItemId;
        return this;
    }
}
