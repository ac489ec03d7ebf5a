package com.tortatix.tiger.common.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Content of a reply that only says whether the operation took effect.
 */
public class BooleanResult {
    @Expose
    @SerializedName("result")
    public boolean result;
}
