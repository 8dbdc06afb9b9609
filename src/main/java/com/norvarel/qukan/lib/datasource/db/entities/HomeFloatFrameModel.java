package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Click count and last click time of one floating frame on the home page.
 */
@Entity(tableName = "home_float_frame_click")
public class HomeFloatFrameModel {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String id = "";

    @ColumnInfo(name = "click_count")
    public int clickCount;

    @ColumnInfo(name = "click_time")
    public String clickTime;
}
