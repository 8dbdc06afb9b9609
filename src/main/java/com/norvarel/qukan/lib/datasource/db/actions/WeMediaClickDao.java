package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.WeMediaClickModel;

import java.util.List;

@Dao
public interface WeMediaClickDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WeMediaClickModel model);

    @Query("SELECT * FROM we_media_click WHERE id IN (:ids)")
    List<WeMediaClickModel> loadWeMediaClickList(List<Long> ids);
}
