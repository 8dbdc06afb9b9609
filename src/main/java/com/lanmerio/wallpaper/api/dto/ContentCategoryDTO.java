/*
 * Category entry decoded by Gson from the video and wallpaper category endpoints, mapping id,
 * category_name and type; toString prints all three fields.
 */
package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentCategoryDTO implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("type")
    public int type;

    @Override
    public String toString() {
        return "ContentCategoryDTO{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                ", type=" + type +
                '}';
    }
}
