/*
 * Groups a named section with its list of FocusGame entries, parsed by Gson from "section_name"
 * and a "games" array whose elements become FocusGame objects. The list is stored and returned by
 * reference, and toString delegates to each FocusGame's own toString.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionGame {
    @Expose
    @SerializedName("section_name")
    private String mSectionName;

    @Expose
    @SerializedName("games")
    private List<FocusGame> mGames;
    public SectionGame(){}

    public SectionGame(String mSectionName, List<FocusGame> mGames) {
        this.mSectionName = mSectionName;
        this.mGames = mGames;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public SectionGame setSectionName(String mSectionName) {
        this.mSectionName = mSectionName;
        return this;
    }

    /**
     * Null when the JSON had no "games" key.
     */
    public List<FocusGame> getGames() {
        return mGames;
    }

    public SectionGame setGames(List<FocusGame> mGames) {
        this.mGames = mGames;
        return this;
    }

    @Override
    public String toString() {
        return "SectionGame{" +
                "mSectionName='" + mSectionName + '\'' +
                ", mGames=" + mGames +
                '}';
    }
}
