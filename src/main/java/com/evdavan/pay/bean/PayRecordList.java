/*
 * Gson target for a page of payment records: count comes from the JSON key count, and payRecords
 * comes from the key list, so that field's name and its key differ.
 */
package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PayRecordList {
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("list")
    private List<PayRecord> payRecords;

    public final int getCount() {
        return count;
    }

    /**
     * Returns the deserialized list itself, or null when the JSON had no list key.
     */
    public final List<PayRecord> getPayRecords() {
        return payRecords;
    }

    @Override
    public final String toString() {
        return "PayRecordList{" +
                "count=" + count +
                ", payRecordList=" + payRecords +
                '}';
    }
}
