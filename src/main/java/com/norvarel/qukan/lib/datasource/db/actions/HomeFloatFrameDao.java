package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.HomeFloatFrameModel;

@Dao
public abstract class HomeFloatFrameDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(HomeFloatFrameModel model);

    @Query("update home_float_frame_click set click_count = :clickCount where id = :id;")
    public abstract int updateClickCount(String id, int clickCount);

    @Query("select click_count from home_float_frame_click where id = :id;")
    public abstract int getClickCount(String id);

    @Query("select click_time from home_float_frame_click where id = :id;")
    public abstract String getLastClickTime(String id);
}
