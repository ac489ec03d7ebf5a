/*
 * Wraps the types array of a JSON response as a list of ThemeType, so Gson can parse the whole
 * response in one step.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ThemeTypeList {

    /**
     * <分类id, 分类名称>
     */
    @Expose
    @SerializedName("types")
    private List<ThemeType> themeTypeList;

    public List<ThemeType> getThemeTypeList() {
        return themeTypeList;
    }

    @Override
    public String toString() {
        return "ThemeTypeList{" +
                "themeTypeList=" + themeTypeList +
                '}';
    }
}
