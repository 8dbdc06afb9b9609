package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.MainPopModel;

import java.util.List;

/**
 * Generated-form implementation of MainPopDao (no annotation processor runs in this build).
 */
public class MainPopDao_Impl implements MainPopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMainPopModel;

  public MainPopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMainPopModel = new EntityInsertionAdapter<MainPopModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `main_pop`(`id`,`show_count`,`last_show_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MainPopModel value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.showCount);
        stmt.bindLong(3, value.lastShowTime);
      }
    };
  }

  @Override
  public long insert(MainPopModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMainPopModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<MainPopModel> models) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMainPopModel.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MainPopModel loadById(String id) {
    final String _sql = "SELECT * FROM main_pop WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfShowCount = _cursor.getColumnIndexOrThrow("show_count");
      final int _cursorIndexOfLastShowTime = _cursor.getColumnIndexOrThrow("last_show_time");
      final MainPopModel _result;
      if(_cursor.moveToFirst()) {
        _result = new MainPopModel();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.showCount = _cursor.getInt(_cursorIndexOfShowCount);
        _result.lastShowTime = _cursor.getLong(_cursorIndexOfLastShowTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
