package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.DataPvModel;

/**
 * Generated-form implementation of DataPvDao (no annotation processor runs in this build).
 */
public class DataPvDao_Impl implements DataPvDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDataPvModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsBefore;

  public DataPvDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataPvModel = new EntityInsertionAdapter<DataPvModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `data_pv`(`id`,`member_id`,`page_source`,`content_id`,`menu_id`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataPvModel value) {
        stmt.bindLong(1, value.id);
        if (value.memberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberId);
        }
        stmt.bindLong(3, value.pageSource);
        if (value.contentId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.contentId);
        }
        if (value.menuId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.menuId);
        }
        stmt.bindLong(6, value.createTime);
      }
    };
    this.__preparedStmtOfDeleteItemsBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data_pv WHERE create_time < ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(DataPvModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDataPvModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItemsBefore(long time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemsBefore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, time);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItemsBefore.release(_stmt);
    }
  }

  @Override
  public boolean exist(String memberId, int pageSource, String contentId, String menuId) {
    final String _sql = "SELECT count(*) > 0 FROM data_pv WHERE member_id = ? AND page_source = ? AND content_id = ? AND menu_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSource);
    _argIndex = 3;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    _argIndex = 4;
    if (menuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, menuId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
