/*
 * Product detail record that Gson fills from the JSON keys named in @SerializedName, and that
 * moves between Android components as a Parcelable. The Parcel constructor and writeToParcel move
 * every field in one fixed order, and CREATOR is what Android uses to rebuild an instance from
 * that stream. Nested recommendation entries travel in the guess list. Apart from
 * setReplenishmentTime, which returns the object for chaining, the accessors are plain field reads
 * and writes.
 */
package com.tortatix.tiger.module.shop.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品详情
 */
public class ShopDetailBean implements Parcelable {

    /**
     * Written with writeLong, so the Parcel constructor must read it with readLong at the same
     * point in the stream.
     */
    @SerializedName("productId")
    @Expose
    private long productId;//商品id
    @SerializedName("categoryId")
    @Expose
    private int categoryId;//一级分类id
    @SerializedName("subCateId")
    @Expose
    private int subCateId;//二级分类id
    @SerializedName("gameId")
    @Expose
    private int gameId;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;//分类名称
    @SerializedName("subclassName")
    @Expose
    private String subclassName;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * May be null: writeStringArray records that, and createStringArray gives null back.
     */
    @SerializedName("images")
    @Expose
    private String[] images;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("remainCount")
    @Expose
    private int remainCount;
    @SerializedName("maxPurchaseNum")
    @Expose
    private int maxPurchaseNum;
    /**
     * startTime, stopTime and replenishmentTime are longs and must go through writeLong and
     * readLong, in that order.
     */
    @SerializedName("startTime")
    @Expose
    private long startTime;
    @SerializedName("stopTime")
    @Expose
    private long stopTime;
    @SerializedName("replenishmentTime")
    @Expose
    private long replenishmentTime;
    /**
     * The same getWay key that the guess adapters compare with 1 on GuessBean to choose a badge.
     */
    @SerializedName("getWay")
    @Expose
    private int getWay;
    @SerializedName("distType")
    @Expose
    private int distType;
    @SerializedName("snapUp")
    @Expose
    private int snapUp;
    @SerializedName("saledCount")
    @Expose
    private int saledCount;
    /**
     * A plain int; the constants 0 to 3 below name the sale states.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The annotations sit above the comment line, but both still apply to collected.
     */
    @SerializedName("collected")
    @Expose
    //是否已收藏
    private int collected;
    //免费赠送的key码
    @SerializedName("freeKeyCode")
    @Expose
    private int freeKeyCode;
    @SerializedName("captchaDisplay")
    @Expose
    private int captchaDisplay;
    @SerializedName("replenishRemind")
    @Expose
    private int replenishRemind;
    /**
     * Each element must be a type that Parcel.writeList can write, or writeToParcel throws at
     * runtime.
     */
    @SerializedName("guess")
    @Expose
    private List<GuessBean> guess;
    @SerializedName("gameName")
    @Expose
    private String gameName;

    //可以出售
    public static final int FOR_SALE = 0;
    //出售
    public static final int ON_SALE = 1;
    //暂停出售
    public static final int STOP_SALE = 2;
    //结束销售
    public static final int END_SALE = 3;

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public and static.
     */
    public static final Creator<ShopDetailBean> CREATOR = new Creator<ShopDetailBean>() {
        @Override
        public ShopDetailBean createFromParcel(Parcel in) {
            return new ShopDetailBean(in);
        }

        @Override
        public ShopDetailBean[] newArray(int size) {
            // Only allocates the array; every entry starts as null.
            return new ShopDetailBean[size];
        }
    };

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * Gson can create the object through this no-argument constructor and then set the fields by
     * reflection.
     */
    public ShopDetailBean() {
    }

    /**
     * Reads must match writeToParcel field for field, in the same order and type; one mismatch
     * shifts every field read after it.
     */
    protected ShopDetailBean(Parcel in) {
        productId = in.readLong();
        categoryId = in.readInt();
        subCateId = in.readInt();
        gameId = in.readInt();
        categoryName = in.readString();
        subclassName = in.readString();
        name = in.readString();
        images = in.createStringArray();
        price = in.readInt();
        remainCount = in.readInt();
        maxPurchaseNum = in.readInt();
        startTime = in.readLong();
        stopTime = in.readLong();
        replenishmentTime = in.readLong();
        getWay = in.readInt();
        distType = in.readInt();
        snapUp = in.readInt();
        saledCount = in.readInt();
        status = in.readInt();
        description = in.readString();
        collected = in.readInt();
        freeKeyCode = in.readInt();
        captchaDisplay = in.readInt();
        replenishRemind = in.readInt();
        // readArrayList needs GuessBean's class loader to resolve the element class. A null list
        // written by writeList comes back as null rather than as an empty list.
        guess = in.readArrayList(GuessBean.class.getClassLoader());
        gameName = in.readString();
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDistType() {
        return distType;
    }

    public void setDistType(int distType) {
        this.distType = distType;
    }

    public int getFreeKeyCode() {
        return freeKeyCode;
    }

    public void setFreeKeyCode(int freeKeyCode) {
        this.freeKeyCode = freeKeyCode;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGetWay() {
        return getWay;
    }

    public void setGetWay(int getWay) {
        this.getWay = getWay;
    }

    public List<GuessBean> getGuess() {
        return guess;
    }

    public void setGuess(List<GuessBean> guess) {
        this.guess = guess;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getMaxPurchaseNum() {
        return maxPurchaseNum;
    }

    public void setMaxPurchaseNum(int maxPurchaseNum) {
        this.maxPurchaseNum = maxPurchaseNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getSaledCount() {
        return saledCount;
    }

    public void setSaledCount(int saledCount) {
        this.saledCount = saledCount;
    }

    public int getSnapUp() {
        return snapUp;
    }

    public void setSnapUp(int snapUp) {
        this.snapUp = snapUp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubCateId() {
        return subCateId;
    }

    public void setSubCateId(int subCateId) {
        this.subCateId = subCateId;
    }

    public String getSubclassName() {
        return subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    //是否展示验证码
    public int getCaptchaDisplay() {
        return captchaDisplay;
    }

    public void setCaptchaDisplay(int captchaDisplay) {
        this.captchaDisplay = captchaDisplay;
    }

    /**
     * 补货剩余时间
     */
    public long getReplenishmentTime() {
        return replenishmentTime;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public ShopDetailBean setReplenishmentTime(long replenishmentTime) {
        this.replenishmentTime = replenishmentTime;
        return this;
    }

    /**
     * 是否补货提醒已过
     */
    public int getReplenishRemind() {
        return replenishRemind;
    }

    public void setReplenishRemind(int replenishRemind) {
        this.replenishRemind = replenishRemind;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(categoryId);
        dest.writeInt(subCateId);
        dest.writeInt(gameId);
        dest.writeString(categoryName);
        dest.writeString(subclassName);
        dest.writeString(name);
        dest.writeStringArray(images);
        dest.writeInt(price);
        dest.writeInt(remainCount);
        dest.writeInt(maxPurchaseNum);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeLong(replenishmentTime);
        dest.writeInt(getWay);
        dest.writeInt(distType);
        dest.writeInt(snapUp);
        dest.writeInt(saledCount);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeInt(collected);
        dest.writeInt(freeKeyCode);
        dest.writeInt(captchaDisplay);
        dest.writeInt(replenishRemind);
        // writeList tags each element with its type, and readArrayList uses that tag to rebuild
        // the element.
        dest.writeList(guess);
        dest.writeString(gameName);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }
}
