package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of WebHtmlCacheDao (no annotation processor runs in this build).
 */
public class WebHtmlCacheDao_Impl implements WebHtmlCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWebHtmlCacheModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  public WebHtmlCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebHtmlCacheModel = new EntityInsertionAdapter<WebHtmlCacheModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `web_html_cache`(`url`,`html`,`update_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebHtmlCacheModel value) {
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.html == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.html);
        }
        stmt.bindLong(3, value.updateTime);
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM web_html_cache WHERE url = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(WebHtmlCacheModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWebHtmlCacheModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUrl(String url) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, url);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUrl.release(_stmt);
    }
  }

  @Override
  public List<WebHtmlCacheModel> rxLoadHtmlCache() {
    final String _sql = "SELECT * FROM web_html_cache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<WebHtmlCacheModel> _result = new ArrayList<WebHtmlCacheModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readRow(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WebHtmlCacheModel loadHtmlCache(String url) {
    final String _sql = "SELECT * FROM web_html_cache WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final WebHtmlCacheModel _result;
      if(_cursor.moveToFirst()) {
        _result = readRow(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private WebHtmlCacheModel readRow(Cursor _cursor) {
    final WebHtmlCacheModel _item = new WebHtmlCacheModel();
    _item.url = _cursor.getString(_cursor.getColumnIndexOrThrow("url"));
    _item.html = _cursor.getString(_cursor.getColumnIndexOrThrow("html"));
    _item.updateTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("update_time"));
    return _item;
  }
}
