package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.UserActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of UserActionDao (no annotation processor runs in this build).
 */
public class UserActionDao_Impl implements UserActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserActionModel;

  public UserActionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserActionModel = new EntityInsertionAdapter<UserActionModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_action`(`id`,`type`,`action`,`content`,`count`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserActionModel value) {
        stmt.bindLong(1, value.id);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.action == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.action);
        }
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
        stmt.bindLong(5, value.count);
        stmt.bindLong(6, value.createTime);
      }
    };
  }

  @Override
  public long insert(UserActionModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserActionModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserActionModel> load(long createTime, String action) {
    final String _sql = "SELECT * FROM user_action WHERE create_time >= ? AND action = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, createTime);
    _argIndex = 2;
    if (action == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, action);
    }
    return readList(_statement);
  }

  @Override
  public List<UserActionModel> loadOf(String type, String content, long startId, long minCount, long limit) {
    final String _sql = "SELECT * FROM user_action WHERE type = ? AND content = ? AND id > ? AND count >= ? ORDER BY id LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, minCount);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    return readList(_statement);
  }

  private List<UserActionModel> readList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final List<UserActionModel> _result = new ArrayList<UserActionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserActionModel _item;
        _item = new UserActionModel();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.action = _cursor.getString(_cursorIndexOfAction);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.count = _cursor.getLong(_cursorIndexOfCount);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
