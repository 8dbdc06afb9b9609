package com.lanmerio.wallpaper.telshow.tel.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /bumblebee/card/guide: the card and how many times a day it may be shown.
 */
public class RingCallEndCardModel {
    @SerializedName("card")
    private BaseCardModel cardModel;
    @SerializedName("daily_show_times")
    private int dailyShowTimes;

    public BaseCardModel getCardModel() {
        return cardModel;
    }

    public int getDailyShowTimes() {
        return dailyShowTimes;
    }
}
