/*
 * Pairs an action type string with the detail item it applies to. The class is an immutable value,
 * and the three constants name the types it defines.
 */
package com.lanmerio.wallpaper.telshow.dialog;

import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;

public class VideoDetailTag {
    public static final String TYPE_SET_TE_SHOW = "set_tel_show";
    public static final String TYPE_SET_RING = "set_ring";
    public static final String TYPE_SET_VIDEO_WALLPAPER = "set_video_wallpaper";

    /**
     * Both fields are final and set once in the constructor. Neither is checked for null.
     */
    private final String type;
    private final VideoDetailItemModel feedItem;

    public VideoDetailTag(String type, VideoDetailItemModel feedItem) {
        this.type = type;
        this.feedItem = feedItem;
    }

    public String getType() {
        return type;
    }

    public VideoDetailItemModel getFeedItem() {
        return feedItem;
    }
}
