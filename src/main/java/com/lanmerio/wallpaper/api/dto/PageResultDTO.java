package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a paged list endpoint (page / page_size query).
 */
public class PageResultDTO<T> implements Serializable {

    @SerializedName("list")
    public List<T> list;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total")
    public int total;

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
