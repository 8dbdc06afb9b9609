package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One page view of a content by a member, from a page source and menu, at createTime.
 */
@Entity(tableName = "data_pv")
public class DataPvModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "member_id")
    public String memberId;

    @ColumnInfo(name = "page_source")
    public int pageSource;

    @ColumnInfo(name = "content_id")
    public String contentId;

    @ColumnInfo(name = "menu_id")
    public String menuId;

    @ColumnInfo(name = "create_time")
    public long createTime;
}
