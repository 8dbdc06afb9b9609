package com.lanmerio.wallpaper.telshow.tel.model;

import com.google.gson.annotations.SerializedName;

/**
 * A medal earned by an action, shown as a bubble.
 */
public class BumblebeeMedalModel {
    @SerializedName("icon")
    private String icon;
    @SerializedName("toast")
    private String toast;

    public String getIcon() {
        return icon;
    }

    public String getToast() {
        return toast;
    }
}
