/*
 * Carries a score summary as Gson maps it from JSON: a user id, growth and grade values, a red
 * packet amount with its exchange rate, and login days. Each JSON key equals its Java field name,
 * and every field has a plain getter and setter. No method derives anything from the values.
 */
package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScore {

    /**
     * Expose marks each field for both reading and writing when Gson is set to skip fields without
     * it. SerializedName fixes the key, so renaming a Java field leaves the JSON key unchanged.
     */
    @Expose @SerializedName(value = "userId") private int userId;
    @Expose @SerializedName(value = "growValue") private int growValue;
    /**
     * Held as a double, so an amount like 0.1 is stored as a binary approximation.
     */
    @Expose @SerializedName(value = "redPacket") private double redPacket;
    @Expose @SerializedName(value = "loginDays") private int loginDays;
    @Expose @SerializedName(value = "currGradeName") private String currGradeName;
    @Expose @SerializedName(value = "currGradeValue") private int currGradeValue;
    @Expose @SerializedName(value = "nextGradeGrowValue") private int nextGradeGrowValue;
    @Expose @SerializedName(value = "redPacketExchangeRate") private double redPacketExchangeRate;

    /**
     * Gson can create instances through this constructor and then set fields by reflection without
     * calling the setters. Keys absent from the JSON keep 0 or null.
     */
    public UserScore() {
    }

    /**
     * Arguments follow the field order. Swapping two int values, such as growValue and loginDays,
     * still compiles.
     */
    public UserScore(int userId, int growValue, double redPacket, int loginDays,
        String currGradeName, int currGradeValue, int nextGradeGrowValue, double redPacketExchangeRate) {
        this.userId = userId;
        this.growValue = growValue;
        this.redPacket = redPacket;
        this.loginDays = loginDays;
        this.currGradeName = currGradeName;
        this.currGradeValue = currGradeValue;
        this.nextGradeGrowValue = nextGradeGrowValue;
        this.redPacketExchangeRate = redPacketExchangeRate;
    }

    /**
     * Wraps currGradeName in single quotes, so a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserScore{" +
            "userId=" + userId +
            ", growValue=" + growValue +
            ", redPacket=" + redPacket +
            ", loginDays=" + loginDays +
            ", currGradeName='" + currGradeName + '\'' +
            ", currGradeValue=" + currGradeValue +
            ", nextGradeGrowValue=" + nextGradeGrowValue +
            ", redPacketExchangeRate=" + redPacketExchangeRate +
            '}';
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGrowValue() {
        return growValue;
    }

    public void setGrowValue(int growValue) {
        this.growValue = growValue;
    }

    public double getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(double redPacket) {
        this.redPacket = redPacket;
    }

    public int getLoginDays() {
        return loginDays;
    }

    public void setLoginDays(int loginDays) {
        this.loginDays = loginDays;
    }

    public String getCurrGradeName() {
        return currGradeName;
    }

    public void setCurrGradeName(String currGradeName) {
        this.currGradeName = currGradeName;
    }

    public int getCurrGradeValue() {
        return currGradeValue;
    }

    public void setCurrGradeValue(int currGradeValue) {
        this.currGradeValue = currGradeValue;
    }

    public int getNextGradeGrowValue() {
        return nextGradeGrowValue;
    }

    public void setNextGradeGrowValue(int nextGradeGrowValue) {
        this.nextGradeGrowValue = nextGradeGrowValue;
    }

    public double getRedPacketExchangeRate() {
        return redPacketExchangeRate;
    }

    public void setRedPacketExchangeRate(double redPacketExchangeRate) {
        this.redPacketExchangeRate = redPacketExchangeRate;
    }
}
