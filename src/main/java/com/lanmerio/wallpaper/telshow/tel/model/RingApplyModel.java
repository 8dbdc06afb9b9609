package com.lanmerio.wallpaper.telshow.tel.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /bumblebee/ring/apply. medalBubble is null unless the apply earned a medal.
 */
public class RingApplyModel {
    @SerializedName("medal_bubble")
    private BumblebeeMedalModel medalBubble;

    public BumblebeeMedalModel getMedalBubble() {
        return medalBubble;
    }
}
