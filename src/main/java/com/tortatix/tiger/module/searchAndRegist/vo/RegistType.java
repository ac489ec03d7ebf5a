/*
 * A subscription category that Gson fills from server JSON under the snake_case names and that
 * ORMLite stores in the registType table. Identity rests only on subId, which is both the table
 * key and the only field that equals and hashCode read. isHasRegisted has no @Expose or
 * @DatabaseField annotation, so ORMLite does not persist it.
 */
package com.tortatix.tiger.module.searchAndRegist.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "registType")
public class RegistType implements Serializable {
    /**
     * This is the primary key column, so each subId maps to at most one stored row.
     */
    @DatabaseField(id = true)
    @Expose
    @SerializedName("sub_id")
    public String subId;
    @DatabaseField()
    @Expose
    @SerializedName("sub_avatar")
    public String subAvatar;
    @DatabaseField()
    @Expose
    @SerializedName("sub_name")
    public String subName;
    @DatabaseField()
    @Expose
    @SerializedName("sub_digest")
    public String subDigest;
    /** 备注：非服务器定入字段 辅助属性*/
    public boolean isHasRegisted = false;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null subId hashes to 31 * 1 + 0 = 31, which matches equals treating two null ids as
        // equal.
        result = prime * result + ((subId == null) ? 0 : subId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a RegistType, even
        // when the subId is the same.
        if (getClass() != obj.getClass())
            return false;
        RegistType other = (RegistType) obj;
        // Two entries whose subId is null count as equal.
        if (subId == null) {
            if (other.subId != null)
                return false;
        } else if (!subId.equals(other.subId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // isHasRegisted is left out of this text.
        return "RegistType [subId=" + subId + ", subAvatar=" + subAvatar
                + ", subName=" + subName + ", subDigest=" + subDigest + "]";
    }

}
