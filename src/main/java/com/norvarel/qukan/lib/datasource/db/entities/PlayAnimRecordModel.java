package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One play of an animation in a scene.
 */
@Entity(tableName = "play_anim_record")
public class PlayAnimRecordModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "scene")
    public String scene;

    @ColumnInfo(name = "play_time")
    public long playTime;
}
