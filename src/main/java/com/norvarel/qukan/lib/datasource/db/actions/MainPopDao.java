package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.MainPopModel;

import java.util.List;

@Dao
public interface MainPopDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MainPopModel model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<MainPopModel> models);

    @Query("SELECT * FROM main_pop WHERE id = :id")
    MainPopModel loadById(String id);
}
