/*
 * Wraps one order-list response: a reported total, the page of MyOrderBean rows and one shipping
 * address. The class is final and has no constructor logic, so Gson fills it entirely through the
 * field annotations.
 */
package com.tortatix.tiger.module.shop.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;

import java.util.List;

public final class MyOrderDataBean {

    @Expose
    @SerializedName("itemTotal")
    private int itemTotal;

    @Expose
    @SerializedName("items")
    private List<MyOrderBean> items;

    /**
     * A single AddressDetailInfo for the whole response, not one per order. It is null when
     * "shippingInfo" is absent.
     */
    @Expose
    @SerializedName("shippingInfo")
    private AddressDetailInfo shippingInfo;

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public List<MyOrderBean> getItems() {
        return items;
    }

    public void setItems(List<MyOrderBean> items) {
        this.items = items;
    }

    public AddressDetailInfo getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(AddressDetailInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }
}
