package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.DbNewsListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of NewsListDao (no annotation processor runs in this build).
 */
public class NewsListDao_Impl implements NewsListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbNewsListModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNewsList;

  public NewsListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbNewsListModel = new EntityInsertionAdapter<DbNewsListModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news_list_cache`(`id`,`cid`,`is_video`,`content`,`save_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbNewsListModel value) {
        stmt.bindLong(1, value.id);
        if (value.cid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cid);
        }
        final int _tmp;
        _tmp = value.isVideo ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
        stmt.bindLong(5, value.saveTime);
      }
    };
    this.__preparedStmtOfDeleteNewsList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_list_cache WHERE cid = ? AND is_video = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveNewsList(List<DbNewsListModel> models) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbNewsListModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewsList(String cid, boolean isVideo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewsList.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (cid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cid);
      }
      _argIndex = 2;
      final int _tmp;
      _tmp = isVideo ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNewsList.release(_stmt);
    }
  }

  @Override
  public List<DbNewsListModel> getNewsList(String cid, boolean isVideo) {
    final String _sql = "SELECT * FROM news_list_cache WHERE cid = ? AND is_video = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfIsVideo = _cursor.getColumnIndexOrThrow("is_video");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfSaveTime = _cursor.getColumnIndexOrThrow("save_time");
      final List<DbNewsListModel> _result = new ArrayList<DbNewsListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbNewsListModel _item;
        _item = new DbNewsListModel();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
        _item.isVideo = _tmp_1 != 0;
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.saveTime = _cursor.getLong(_cursorIndexOfSaveTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getPreSaveTime(String cid, boolean isVideo) {
    final String _sql = "SELECT max(save_time) FROM news_list_cache WHERE cid = ? AND is_video = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // max() of no rows is NULL, which reads as 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
