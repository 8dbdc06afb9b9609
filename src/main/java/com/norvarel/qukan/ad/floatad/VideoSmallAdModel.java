package com.norvarel.qukan.ad.floatad;

/**
 * The small picture ad shown over a playing video.
 */
public class VideoSmallAdModel {

    private String adImageUrl;
    /**
     * 1 shows the close button, 0 hides it.
     */
    private int isShowClose;
    /**
     * Seconds into the video when the ad appears.
     */
    private int startShowTime;
    /**
     * Seconds the ad stays; 0 or less keeps it until closed.
     */
    private int showTimeLength;

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public int getIsShowClose() {
        return isShowClose;
    }

    public int getStartShowTime() {
        return startShowTime;
    }

    public int getShowTimeLength() {
        return showTimeLength;
    }
}
