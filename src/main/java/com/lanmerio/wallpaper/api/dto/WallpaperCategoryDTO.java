/*
 * Gson-mapped category record: the JSON keys id, category_name, create_at, update_at and type fill
 * the public fields, and the class is Serializable so instances can be passed whole.
 */
package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WallpaperCategoryDTO implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("create_at")
    public String createAt;
    @SerializedName("update_at")
    public String updateAt;
    @SerializedName("type")
    public int type;

}
