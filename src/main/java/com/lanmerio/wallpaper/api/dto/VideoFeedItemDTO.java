package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entry of GET /v1/video/list.
 */
public class VideoFeedItemDTO implements Serializable {

    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
