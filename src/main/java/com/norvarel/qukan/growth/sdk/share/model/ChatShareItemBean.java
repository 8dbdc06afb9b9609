/*
 * Holds a group id and a group type as one serializable value. Equality and hashing are built from
 * both fields, so beans can be matched or deduplicated in hashed collections.
 */
package com.norvarel.qukan.growth.sdk.share.model;

import com.norvarel.qukan.utils.KeepAttr;

import java.io.Serializable;

public class ChatShareItemBean implements KeepAttr, Serializable {
    private String grpId;
    private String grpType;

    public ChatShareItemBean(String grpId, String grpType) {
        this.grpId = grpId;
        this.grpType = grpType;
    }

    public String getGrpId() {
        return grpId;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }

    public String getGrpType() {
        return grpType;
    }

    public void setGrpType(String grpType) {
        this.grpType = grpType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatShareItemBean that = (ChatShareItemBean) o;

        return grpId.equals(that.grpId) && grpType.equals(that.getGrpType());
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, so such a bean hashes per object. Otherwise
        // the two string hashes are summed: id "a" with type "b" gives 97 + 98 = 195.
        if (grpId == null) return super.hashCode();
        return grpId.hashCode() + grpType.hashCode();
    }
}
