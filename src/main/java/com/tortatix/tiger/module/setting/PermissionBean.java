package com.tortatix.tiger.module.setting;

import com.google.gson.annotations.SerializedName;

/**
 * 系统权限列表的一项（PermissionString 中的 JSON）
 */
public class PermissionBean {
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("open")
    private boolean open;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
