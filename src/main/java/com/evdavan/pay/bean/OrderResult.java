/*
 * Gson target for an order response holding only a long orderId; it has no setter, so only
 * reflection such as Gson's fills it.
 */
package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OrderResult {
    @Expose
    @SerializedName("orderId")
    private long orderId;

    public final long getOrderId() {
        return orderId;
    }

    @Override
    public final String toString() {
        return "OrderResult{"
                +"orderId="
                + orderId
                +'}';
    }
}
