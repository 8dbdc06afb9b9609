package com.lanmerio.wallpaper.telshow.tel.model;

import com.google.gson.annotations.SerializedName;

/**
 * The card shown after a call ends. type is "ring", "task" or "video".
 */
public class BaseCardModel {
    @SerializedName("type")
    private String type;
    @SerializedName("image")
    private String image;
    @SerializedName("toast")
    private String toast;
    @SerializedName("bottom_toast")
    private String bottomToast;
    @SerializedName("button_text")
    private String buttonText;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getToast() {
        return toast;
    }

    public String getBottomToast() {
        return bottomToast;
    }

    public String getButtonText() {
        return buttonText;
    }
}
