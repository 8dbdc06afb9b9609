package com.lanmerio.wallpaper.telshow.model;

/**
 * One cell of the video feed grid.
 */
public class VideoFeedItemModel {
    private String videoId;
    private String coverUrl;
    private String desc;
    private String viewNum;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }
}
