/*
 * Holds one thread category as a Gson-parsed pair of typeid and typename, read through getters and
 * printed by toString as id and name.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ThemeType {

    /**
     * 主题分类id
     */
    @Expose
    @SerializedName("typeid")
    private int typeId;

    /**
     * 主题分类名称
     */
    @Expose
    @SerializedName("typename")
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return "ThemeType{" +
                "id=" + typeId +
                ", name='" + typeName + '\'' +
                '}';
    }
}
