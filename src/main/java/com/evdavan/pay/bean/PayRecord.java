/*
 * Holds one payment record that Gson fills from JSON and that Android passes between components as
 * a Parcel. writeToParcel writes the eighteen fields in a fixed order, and CREATOR reads them back
 * in that same order through the setters, so the two lists must always change together. Every
 * field has a setter, but description, platform, orderType, callType, userId, appId and ext have
 * no getter and show up only in toString and the parcel.
 */
package com.evdavan.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayRecord implements Parcelable {
    /**
     * Rebuilds a record by reading values in exactly the order writeToParcel wrote them. A Parcel
     * carries no field names, so reading a long where an int was written, or dropping one read,
     * shifts every later value. Example: the reads go id string, then three longs for createTime,
     * chargeTime and callbackTime, then two ints for amount and realAmount.
     */
    public static Creator<PayRecord> CREATOR = new Creator<PayRecord>() {
        @Override
        public PayRecord createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor; each setter that follows restores one field.
            PayRecord payRecord = new PayRecord();
            payRecord.setId(in.readString());
            payRecord.setCreateTime(in.readLong());
            payRecord.setChargeTime(in.readLong());
            payRecord.setCallbackTime(in.readLong());
            payRecord.setAmount(in.readInt());
            payRecord.setRealAmount(in.readInt());
            payRecord.setDescription(in.readString());
            payRecord.setPlatform(in.readInt());
            payRecord.setOrderType(in.readInt());
            payRecord.setCallType(in.readInt());
            payRecord.setPayType(in.readInt());
            payRecord.setPayTypeName(in.readString());
            payRecord.setPayStatus(in.readInt());
            payRecord.setChargeStatus(in.readInt());
            payRecord.setUserId(in.readInt());
            payRecord.setAppId(in.readInt());
            payRecord.setAppName(in.readString());
            payRecord.setExt(in.readString());
            return payRecord;
        }

        @Override
        public PayRecord[] newArray(int size) {
            return new PayRecord[size];
        }
    };
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * The three timestamps are longs in both parcel methods and are stored exactly as the JSON
     * supplies them.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;
    @Expose
    @SerializedName("chargeTime")
    private long chargeTime;
    @Expose
    @SerializedName("callbackTime")
    private long callbackTime;
    /**
     * amount and realAmount are separate ints with no rule linking them here; toString prints
     * amount under the label price.
     */
    @Expose
    @SerializedName("amount")
    private int amount;
    @Expose
    @SerializedName("realAmount")
    private int realAmount;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("platform")
    private int platform;
    @Expose
    @SerializedName("orderType")
    private int orderType;
    @Expose
    @SerializedName("callType")
    private int callType;
    @Expose
    @SerializedName("payType")
    private int payType;
    @Expose
    @SerializedName("payTypeName")
    private String payTypeName;
    @Expose
    @SerializedName("payStatus")
    private int payStatus;
    @Expose
    @SerializedName("chargeStatus")
    private int chargeStatus;
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("appId")
    private int appId;
    @Expose
    @SerializedName("appName")
    private String appName;
    @Expose
    @SerializedName("ext")
    private String ext;

    public final String getId() {
        return id;
    }

    public final void setUserId(final int userId) {
        this.userId = userId;
    }

    public final void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public final void setId(final String id) {
        this.id = id;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setAppId(final int appId) {
        this.appId = appId;
    }

    public final void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final long getChargeTime() {
        return chargeTime;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setCallbackTime(long callbackTime) {
        this.callbackTime = callbackTime;
    }

    public final void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public final long getCallbackTime() {
        return callbackTime;
    }

    public final void setRealAmount(int realAmount) {
        this.realAmount = realAmount;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final int getAmount() {
        return amount;
    }

    public final void setPlatform(int platform) {
        this.platform = platform;
    }

    public final void setExt(String ext) {
        this.ext = ext;
    }

    public final int getRealAmount() {
        return realAmount;
    }

    public final void setOrderType(final int orderType) {
        this.orderType = orderType;
    }

    public final int getPayType() {
        return payType;
    }

    public final void setCallType(final int callType) {
        this.callType = callType;
    }

    public final String getPayTypeName() {
        return payTypeName;
    }

    public final void setPayType(final int payType) {
        this.payType = payType;
    }

    public final int getPayStatus() {
        return payStatus;
    }

    public final void setPayStatus(final int payStatus) {
        this.payStatus = payStatus;
    }

    public final int getChargeStatus() {
        return chargeStatus;
    }

    public final void setChargeStatus(final int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public final String getAppName() {
        return appName;
    }

    /**
     * Some labels differ from the field and JSON names: id prints as orderNo, createTime as
     * makeOrderTime, chargeTime as payTime, amount as price and appName as gameName, so log
     * searches must use these labels. Null strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "PayRecord{"
                + "orderNo='" + id + '\''
                + ", makeOrderTime=" + createTime
                + ", payTime=" + chargeTime
                + ", callbackTime=" + callbackTime
                + ", price=" + amount
                + ", realAmount=" + realAmount
                + ", description='" + description + '\''
                + ", platform=" + platform
                + ", orderType=" + orderType
                + ", callType=" + callType
                + ", payType=" + payType
                + ", payTypeName='" + payTypeName + '\''
                + ", payStatus=" + payStatus
                + ", chargeStatus=" + chargeStatus
                + ", userId=" + userId
                + ", appId=" + appId
                + ", gameName='" + appName + '\''
                + ", ext='" + ext + '\''
                + '}';
    }

    /**
     * Must mirror CREATOR's read order. flags is ignored because no field is itself Parcelable. A
     * null string is written as a null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(createTime);
        dest.writeLong(chargeTime);
        dest.writeLong(callbackTime);
        dest.writeInt(amount);
        dest.writeInt(realAmount);
        dest.writeString(description);
        dest.writeInt(platform);
        dest.writeInt(orderType);
        dest.writeInt(callType);
        dest.writeInt(payType);
        dest.writeString(payTypeName);
        dest.writeInt(payStatus);
        dest.writeInt(chargeStatus);
        dest.writeInt(userId);
        dest.writeInt(appId);
        dest.writeString(appName);
        dest.writeString(ext);
    }
}
