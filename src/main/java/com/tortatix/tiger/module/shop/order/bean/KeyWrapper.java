/*
 * Carries a redemption key in one of two forms, a single code or a card number with a password.
 * getType reports which form is filled in. Gson fills the exposed fields, and the Parcelable
 * methods write and read the three strings in one fixed order.
 */
package com.tortatix.tiger.module.shop.order.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class KeyWrapper implements Parcelable {

    // 无兑换码
    public static final int NONE = 0;
    // 数字兑换码
    public static final int CD_KEY = 1;
    // 卡号+密码兑换码
    public static final int CARD_AND_PASS = 2;

    @Expose
    public String keyCode;
    @Expose
    public String cardNumber;
    @Expose
    public String cardPassword;

    public KeyWrapper() {
    }

    /**
     * keyCode is checked first, so it wins when both forms are set: keyCode "A1" with cardNumber
     * "9" gives CD_KEY. cardPassword is never looked at, so a password with no card number gives
     * NONE. TextUtils.isEmpty treats null and "" alike.
     */
    public int getType() {
        if (!TextUtils.isEmpty(keyCode)) {
            return CD_KEY;
        } else if (!TextUtils.isEmpty(cardNumber)) {
            return CARD_AND_PASS;
        }
        return NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyCode);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cardPassword);
    }

    /**
     * Must read in the same order writeToParcel writes: keyCode, cardNumber, cardPassword.
     */
    protected KeyWrapper(Parcel in) {
        this.keyCode = in.readString();
        this.cardNumber = in.readString();
        this.cardPassword = in.readString();
    }

    public static final Parcelable.Creator<KeyWrapper> CREATOR = new Parcelable.Creator<KeyWrapper>() {
        @Override
        public KeyWrapper createFromParcel(Parcel source) {
            return new KeyWrapper(source);
        }

        @Override
        public KeyWrapper[] newArray(int size) {
            return new KeyWrapper[size];
        }
    };
}
