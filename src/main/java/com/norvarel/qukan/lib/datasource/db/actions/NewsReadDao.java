package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.NewsReadModel;

import java.util.List;

@Dao
public interface NewsReadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(NewsReadModel model);

    @Query("SELECT * FROM news_read WHERE id IN (:ids)")
    List<NewsReadModel> loadReadNewsIn(List<String> ids);
}
