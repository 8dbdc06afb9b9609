package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.List;

@Dao
public interface WebHtmlCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WebHtmlCacheModel model);

    @Query("SELECT * FROM web_html_cache")
    List<WebHtmlCacheModel> rxLoadHtmlCache();

    @Query("SELECT * FROM web_html_cache WHERE url = :url")
    WebHtmlCacheModel loadHtmlCache(String url);

    @Query("DELETE FROM web_html_cache WHERE url = :url")
    int deleteByUrl(String url);
}
