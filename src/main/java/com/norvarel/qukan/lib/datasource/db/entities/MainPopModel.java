package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * How often and when the home page pop-up with this id was last shown.
 */
@Entity(tableName = "main_pop")
public class MainPopModel {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String id = "";

    @ColumnInfo(name = "show_count")
    public int showCount;

    @ColumnInfo(name = "last_show_time")
    public long lastShowTime;
}
