package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.PlayAnimRecordModel;

import java.util.List;

@Dao
public interface PlayAnimRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PlayAnimRecordModel model);

    @Query("SELECT * FROM play_anim_record WHERE scene = :scene AND play_time >= :startTime")
    List<PlayAnimRecordModel> loadAnim(String scene, long startTime);

    @Query("SELECT count(*) FROM play_anim_record WHERE scene = :scene AND play_time >= :startTime")
    int loadAnimCount(String scene, long startTime);
}
