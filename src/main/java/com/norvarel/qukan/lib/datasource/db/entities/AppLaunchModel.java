package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One app launch by a member. An id of 0 lets the database assign one.
 */
@Entity(tableName = "app_launch")
public class AppLaunchModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "member_id")
    public String memberId;

    @ColumnInfo(name = "launch_time")
    public long launchTime;
}
