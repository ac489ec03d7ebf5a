/*
 * A subscription entry mapped both to JSON through Gson annotations and to the ORMLite table
 * registType, with subId as the primary key. Equality and hashing use only subId. Two entries with
 * the same id therefore match in sets, maps and table lookups even when their name, avatar or
 * digest differ.
 */
package com.tortatix.tiger.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable (tableName = "registType")
public class RegistType implements Serializable{

    @Expose
    @SerializedName("sub_id")
    @DatabaseField(id = true)
    public String subId;

    @Expose
    @SerializedName("sub_avatar")
    @DatabaseField
    public String subAvatar;

    @Expose
    @SerializedName("sub_name")
    @DatabaseField
    public String subName;

    @Expose
    @SerializedName("sub_digest")
    @DatabaseField
    public String subDigest;

    // Has no Gson or ORMLite annotations, so it is not a table column. It starts false on each new
    // instance.
    public boolean isHasRegisted = false;
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null subId hashes to 31; otherwise the result is 31 + subId.hashCode().
        result = prime * result + ((subId == null) ? 0 : subId.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RegistType other = (RegistType) obj;
        // Two entries whose subId are both null count as equal.
        if (subId == null) {
            if (other.subId != null)
                return false;
        } else if (!subId.equals(other.subId))
            return false;
        return true;
    }
    @Override
    public String toString() {
        // isHasRegisted is left out of the text.
        return "RegistType [subId=" + subId + ", subAvatar=" + subAvatar + ", subName=" + subName + ", subDigest="
                + subDigest + "]";
    }

    
}
