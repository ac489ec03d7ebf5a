/*
 * Gson model for two GameInfo lists under keys recommends and plays; each stays null when its key
 * is absent.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameListWrapper
{
    @Expose
    @SerializedName("recommends")
    public List<GameInfo> recommends;

    @Expose
    @SerializedName("plays")
    public List<GameInfo> plays;
}
