/*
 * Pairs the user's ticket count with an Order as one Parcelable bean. The Order is nested through
 * writeParcelable and readParcelable, so restoring it needs a class loader that can find Order.
 */
package com.tortatix.tiger.module.shop.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 创建订单-获取支付信息
 */

public class PayOrderWrapper implements Parcelable {
    @Expose
    public int userTicketNum;
    @Expose
    public Order order;


    public PayOrderWrapper() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userTicketNum);
        dest.writeParcelable(this.order, flags);
    }

    /**
     * Mirrors writeToParcel: the int first, then the nested Order, loaded through Order's own
     * class loader.
     */
    protected PayOrderWrapper(Parcel in) {
        this.userTicketNum = in.readInt();
        this.order = in.readParcelable(Order.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayOrderWrapper> CREATOR = new Parcelable.Creator<PayOrderWrapper>() {
        @Override
        public PayOrderWrapper createFromParcel(Parcel source) {
            return new PayOrderWrapper(source);
        }

        @Override
        public PayOrderWrapper[] newArray(int size) {
            return new PayOrderWrapper[size];
        }
    };
}
