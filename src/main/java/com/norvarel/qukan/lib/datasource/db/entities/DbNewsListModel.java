package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One cached feed item of a channel: the item's JSON and when it was saved. isVideo separates the
 * video feed from the article feed of the same channel id.
 */
@Entity(tableName = "news_list_cache")
public class DbNewsListModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "cid")
    public String cid;

    @ColumnInfo(name = "is_video")
    public boolean isVideo;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "save_time")
    public long saveTime;
}
