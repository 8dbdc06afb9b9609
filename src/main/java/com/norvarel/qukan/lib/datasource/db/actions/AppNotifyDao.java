package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.AppNotifyModel;

@Dao
public interface AppNotifyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppNotifyModel model);

    @Query("SELECT * FROM app_notify WHERE id = :id")
    AppNotifyModel loadById(String id);
}
