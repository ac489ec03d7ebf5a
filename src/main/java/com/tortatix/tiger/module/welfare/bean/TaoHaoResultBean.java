/*
 * Carries a taohao result as two strings, read by Gson from cur_taohao_count and taohao_code.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaoHaoResultBean {

    @Expose @SerializedName("cur_taohao_count")
    private String cur_taohao_count;

    @Expose @SerializedName("taohao_code")
    private String taohao_code;

    public String getCur_taohao_count() {
        return cur_taohao_count;
    }

    public void setCur_taohao_count(String cur_taohao_count) {
        this.cur_taohao_count = cur_taohao_count;
    }

    public String getTaohao_code() {
        return taohao_code;
    }

    public void setTaohao_code(String taohao_code) {
        this.taohao_code = taohao_code;
    }
}
