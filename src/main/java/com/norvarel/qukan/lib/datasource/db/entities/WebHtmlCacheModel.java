package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The cached HTML of one page, keyed by its url.
 */
@Entity(tableName = "web_html_cache")
public class WebHtmlCacheModel {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "url")
    public String url = "";

    @ColumnInfo(name = "html")
    public String html;

    @ColumnInfo(name = "update_time")
    public long updateTime;
}
