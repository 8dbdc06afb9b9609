package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entry of GET /v1/wallpaper/list.
 */
public class WallpaperDetailDTO implements Serializable {

    @SerializedName("id")
    public long id;
}
