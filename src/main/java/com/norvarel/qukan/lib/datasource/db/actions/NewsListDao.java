package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.DbNewsListModel;

import java.util.List;

@Dao
public interface NewsListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveNewsList(List<DbNewsListModel> models);

    @Query("SELECT * FROM news_list_cache WHERE cid = :cid AND is_video = :isVideo ORDER BY id")
    List<DbNewsListModel> getNewsList(String cid, boolean isVideo);

    @Query("SELECT max(save_time) FROM news_list_cache WHERE cid = :cid AND is_video = :isVideo")
    long getPreSaveTime(String cid, boolean isVideo);

    @Query("DELETE FROM news_list_cache WHERE cid = :cid AND is_video = :isVideo")
    void deleteNewsList(String cid, boolean isVideo);
}
