/*
 * Holds one shipping address as Gson-exposed fields (province, city and district as integer codes,
 * plus free-text address, zip, recipient name and phone) and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order, three ints and then four strings; otherwise values land in the wrong
 * fields.
 */
package com.tortatix.tiger.module.shop.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AddressDetailInfo implements Parcelable {

    /**
     * The three integer codes are matched against Region.code values when the address confirm
     * fragment restores its region picker.
     */
    @Expose
    public int province;
    @Expose
    public int city;
    @Expose
    public int district;
    @Expose
    public String address;
    @Expose
    public String zip;
    @Expose
    public String name;
    @Expose
    public String phone;

    public AddressDetailInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.province);
        dest.writeInt(this.city);
        dest.writeInt(this.district);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; CREATOR calls this when
     * rebuilding from a Parcel.
     */
    protected AddressDetailInfo(Parcel in) {
        this.province = in.readInt();
        this.city = in.readInt();
        this.district = in.readInt();
        this.address = in.readString();
        this.zip = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<AddressDetailInfo> CREATOR = new Parcelable.Creator<AddressDetailInfo>() {
        @Override
        public AddressDetailInfo createFromParcel(Parcel source) {
            return new AddressDetailInfo(source);
        }

        @Override
        public AddressDetailInfo[] newArray(int size) {
            return new AddressDetailInfo[size];
        }
    };
}
