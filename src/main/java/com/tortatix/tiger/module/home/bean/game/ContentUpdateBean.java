/*
 * Holds a JSON payload that Gson fills from the "content" and "down_offset" keys, with the nested
 * ContentBean carrying "module_id", "reviewing" and "placeholder_url". Both classes implement
 * Serializable, so an instance can go through Java serialization as a whole.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentUpdateBean implements Serializable{

    @Expose
    @SerializedName("content")
    private ContentBean content;
    @Expose
    @SerializedName("down_offset")
    private int down_offset;

    public ContentBean getContentBean() {
        return content;
    }

    public void setContentBean(ContentBean contentBean) {
        this.content = contentBean;
    }

    public int getDown_offset() {
        return down_offset;
    }

    public void setDown_offset(int down_offset) {
        this.down_offset = down_offset;
    }

    /**
     * Must stay Serializable because the outer class holds it in a non-transient field, so
     * serializing a ContentUpdateBean serializes this object too.
     */
    public static class ContentBean implements Serializable{

        @Expose
        @SerializedName("module_id")
        private String module_id;

        public String getModule_id() {
            return module_id;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        /**
         * Returns 0 when the JSON had no "reviewing" key, since Gson leaves the int at its
         * default.
         */
        public int getReviewing() {
            return reviewing;
        }

        public void setReviewing(int reviewing) {
            this.reviewing = reviewing;
        }

        public String getPlaceholder_url() {
            return placeholder_url;
        }

        public void setPlaceholder_url(String placeholder_url) {
            this.placeholder_url = placeholder_url;
        }

        @Expose
        @SerializedName("reviewing")
        private int reviewing;
        @Expose
        @SerializedName("placeholder_url")
        private String placeholder_url;
    }
}
