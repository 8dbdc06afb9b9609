package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.AppLaunchModel;

@Dao
public interface AppLaunchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppLaunchModel model);

    @Query("SELECT count(*) FROM app_launch WHERE member_id = :uid")
    int getLaunchCountForUser(String uid);
}
