/*
 * Read-only holder for a module_id string that Gson fills; it has no setter.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdataContentBean {

    @Expose @SerializedName("module_id")
    private String module_id;

    public String getModule_id() {
        return module_id;
    }
}
