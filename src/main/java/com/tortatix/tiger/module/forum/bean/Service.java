/*
 * Pairs a numeric service id from "service_id" with a nested ServiceDetail from "detail", as Gson
 * parses them. Setters return this so both values can be set in one chained call.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Service {
    @Expose
    @SerializedName("service_id")
    private int serviceId;
    /**
     * Stays null when the reply has no "detail" object, so callers must check it before reading
     * contact fields.
     */
    @Expose
    @SerializedName("detail")
    private ServiceDetail detail;

    public Service() {
    }

    public Service(int serviceId, ServiceDetail detail) {
        this.serviceId = serviceId;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "Service{" +
                "serviceId=" + serviceId +
                ", detail=" + detail +
                '}';
    }

    public int getServiceId() {
        return serviceId;
    }

    public Service setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public ServiceDetail getDetail() {
        return detail;
    }

    public Service setDetail(ServiceDetail detail) {
        this.detail = detail;
        return this;
    }
}
