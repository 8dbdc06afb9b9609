package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Clicks on one we-media author, keyed by the author id.
 */
@Entity(tableName = "we_media_click")
public class WeMediaClickModel {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "click_count")
    public int clickCount;

    @ColumnInfo(name = "last_click_time")
    public long lastClickTime;
}
