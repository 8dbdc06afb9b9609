package com.lanmerio.wallpaper.wallpaper.model;

/**
 * One cell of the wallpaper feed grid.
 */
public class WallpaperFeedItemModel {
    private final String wallpaperId;
    private final String coverUrl;
    private final String desc;
    private final String viewNum;

    public WallpaperFeedItemModel(String wallpaperId, String coverUrl, String desc, String viewNum) {
        this.wallpaperId = wallpaperId;
        this.coverUrl = coverUrl;
        this.desc = desc;
        this.viewNum = viewNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getViewNum() {
        return viewNum;
    }
}
