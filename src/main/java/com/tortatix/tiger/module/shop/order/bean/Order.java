package com.tortatix.tiger.module.shop.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 一个商城订单。status: 3 支付成功, 8 已过期; distType: 3 实物(需收货地址), 4 游戏道具(需角色信息)。
 * productSentLog 为已发放的兑换码。
 */
public class Order implements Parcelable {

    @Expose
    @SerializedName("orderNo")
    private String orderNo;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("distType")
    private int distType;

    @Expose
    @SerializedName("productId")
    private long productId;

    @Expose
    @SerializedName("productName")
    private String productName;

    @Expose
    @SerializedName("payAmount")
    private int payAmount;

    @Expose
    @SerializedName("shippingInfo")
    private AddressDetailInfo shippingInfo;

    @Expose
    @SerializedName("productSentLog")
    private ArrayList<KeyWrapper> productSentLog;

    public Order() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDistType() {
        return distType;
    }

    public void setDistType(int distType) {
        this.distType = distType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public AddressDetailInfo getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(AddressDetailInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public ArrayList<KeyWrapper> getProductSentLog() {
        return productSentLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeInt(this.status);
        dest.writeInt(this.distType);
        dest.writeLong(this.productId);
        dest.writeString(this.productName);
        dest.writeInt(this.payAmount);
        dest.writeParcelable(this.shippingInfo, flags);
        dest.writeTypedList(this.productSentLog);
    }

    protected Order(Parcel in) {
        this.orderNo = in.readString();
        this.status = in.readInt();
        this.distType = in.readInt();
        this.productId = in.readLong();
        this.productName = in.readString();
        this.payAmount = in.readInt();
        this.shippingInfo = in.readParcelable(AddressDetailInfo.class.getClassLoader());
        this.productSentLog = in.createTypedArrayList(KeyWrapper.CREATOR);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
