/*
 * One welfare item the user holds, extending WelfareBase. Gson fills the id, name, icon, key code
 * and exchange instruction, while trueKeyCode and the checked flag are local state. Two items are
 * equal when id and key code match, so equals-based lookups such as contains or remove can find an
 * item from a separately built copy.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.welfare.bean.WelfareBase;

public class MyWelfareInfo extends WelfareBase {

    @Expose
    @SerializedName("welfare_id")
    public long goodsId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("keycode")
    public String keycode;

    @Expose
    @SerializedName("exchange_instruction")
    public String exchangeInstruction;

    /**
     * Expose with both directions off keeps this out of Gson reading and writing when exposed
     * fields are required.
     */
    @Expose(serialize = false, deserialize = false)
    private String trueKeyCode;

    /**
     * No Expose mark; holds a selection state and starts false.
     */
    private boolean isChecked;

    public MyWelfareInfo() {
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getTrueKeyCode() {
        return trueKeyCode;
    }

    public void setTrueKeyCode(String trueKeyCode) {
        this.trueKeyCode = trueKeyCode;
    }

    @Override
    public String toString() {
        // welfareType comes from WelfareBase.
        return "MyWelfareInfo [goodsId=" + goodsId + ", name=" + name
                + ", icon=" + icon + ", keycode=" + keycode
                + ", exchangeInstruction=" + exchangeInstruction
                + ", welfare_type=" + welfareType + "]";
    }

    /**
     * Equal when o is a MyWelfareInfo with the same goodsId and keycode.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyWelfareInfo)) {
            return false;
        }
        MyWelfareInfo welfare = (MyWelfareInfo) o;
        // The key code comparison handles null: two null keycodes match, one null does not. For
        // example, ids 5 and 5 with keycodes null and null are equal, while ids 5 and 5 with null
        // and "A" are not.
        return goodsId == welfare.goodsId
                && (keycode == null ? welfare.keycode == null : keycode.equals(welfare.keycode));
    }

}
