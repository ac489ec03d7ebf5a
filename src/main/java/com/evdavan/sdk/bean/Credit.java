/*
 * Named score pair, either read from JSON (title, count) or built in code through its setters, as
 * ForumInformation does for the base credit entry.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Credit {
    @Expose
    @SerializedName("title")
    private String creditName;
    /**
     * Maps to a primitive int, so a missing count key leaves 0.
     */
    @Expose
    @SerializedName("count")
    private int score;

    public String getCreditName() {
        return this.creditName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public int getScore() {
        return this.score;
    }

    @Override
    public String toString() {
        return "Credit{creditName='" + this.creditName + '\'' + ", score=" + this.score + '}';
    }
}
