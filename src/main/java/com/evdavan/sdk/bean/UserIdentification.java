/*
 * Holds a user's identity record: user id, ID number, real name, creation time, contact number and
 * a needCheck flag, each mapped to a JSON key by Gson. Unlike most beans here, it has a setter for
 * every field and implements Serializable rather than Parcelable, so it can be built field by
 * field and passed through Java serialization.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evdavan.sdk.Proguard;

import java.io.Serializable;

public class UserIdentification implements Proguard, Serializable, Cloneable {

    /**
     * 用户标识吗
     */
    @Expose
    @SerializedName("userId")
    private long userId;

    /**
     * 身份证号码
     */
    @Expose
    @SerializedName("idNumber")
    private String idNumber;

    /**
     * 真实姓名
     */
    @Expose
    @SerializedName("realName")
    private String realName;

    /**
     * 创建时间
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    /**
     * 手机号
     */
    @Expose
    @SerializedName("contactInfo")
    private String contactInfo;


    /**
     * 是否需要审核
     */
    @Expose
    @SerializedName("needCheck")
    private boolean needCheck;

    public String getContactInfo() {
        return contactInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getRealName() {
        return realName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * needCheck comes from the JSON needCheck key and is false when that key is absent.
     */
    public boolean isNeedCheck() {
        return needCheck;
    }
    
    public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}
    
    public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
    
    public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
    
    public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}
    
    public void setRealName(String realName) {
		this.realName = realName;
	}
    
    public void setUserId(long userId) {
		this.userId = userId;
	}
    
    /**
     * Prints every field, including the ID number, real name and contact number, in a bracket
     * format unlike the other beans.
     */
    @Override
    public String toString() {
        return "UserIdentification [idNumber=" + idNumber
                + ", realName=" + realName + ", needCheck="
                + needCheck + ", contactInfo=" + contactInfo
                + ", userId=" + userId + ", createTime="
                + createTime + "]";
    }
}
