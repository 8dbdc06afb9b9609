/*
 * Describes one share button that Gson reads from the id, is_show and name keys. Identity is the
 * numeric id alone, so two items with the same id but a different name or flag are equal and hash
 * the same.
 */
package com.norvarel.qukan.growth.sdk.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareBtnItem implements Serializable {

    private static final long serialVersionUID = -3837647099072941018L;

    @SerializedName("id")
    public int id;

    @SerializedName("is_show")
    public int isShow;

    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareBtnItem that = (ShareBtnItem) o;
        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
