package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * A card shown to one member between startTime and endTime. A member holds at most one row per
 * aid.
 */
@Entity(tableName = "card_list", primaryKeys = {"member_id", "aid"})
public class CardItemModel {

    @NonNull
    @ColumnInfo(name = "member_id")
    public String memberId = "";

    @NonNull
    @ColumnInfo(name = "aid")
    public String aid = "";

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "pic")
    public String pic;

    @ColumnInfo(name = "card_position")
    public String cardPosition;

    @ColumnInfo(name = "start_time")
    public long startTime;

    @ColumnInfo(name = "last_show_time")
    public long lastShowTime;

    @ColumnInfo(name = "show_time")
    public long showTime;

    @ColumnInfo(name = "end_time")
    public long endTime;

    @ColumnInfo(name = "locale_count")
    public int localCount;

    @ColumnInfo(name = "max_count")
    public int maxCount;

    @ColumnInfo(name = "is_read")
    public boolean isRead;

    @ColumnInfo(name = "card_condition")
    public String cardCondition;
}
