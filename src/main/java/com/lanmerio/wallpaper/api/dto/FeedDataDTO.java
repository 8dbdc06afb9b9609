package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the feed (POST /v1/feed).
 */
public class FeedDataDTO implements Serializable {

    @SerializedName("list")
    public List<FeedItemDTO> list;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("has_more")
    public boolean hasMore;

    public List<FeedItemDTO> getList() {
        return list;
    }

    public void setList(List<FeedItemDTO> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
