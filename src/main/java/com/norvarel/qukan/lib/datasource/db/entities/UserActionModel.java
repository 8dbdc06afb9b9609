package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A user action of a type on a content, with how many times it happened.
 */
@Entity(tableName = "user_action")
public class UserActionModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "action")
    public String action;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "count")
    public long count;

    @ColumnInfo(name = "create_time")
    public long createTime;
}
