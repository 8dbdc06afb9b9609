package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.PlayAnimRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of PlayAnimRecordDao (no annotation processor runs in this build).
 */
public class PlayAnimRecordDao_Impl implements PlayAnimRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPlayAnimRecordModel;

  public PlayAnimRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayAnimRecordModel = new EntityInsertionAdapter<PlayAnimRecordModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `play_anim_record`(`id`,`scene`,`play_time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayAnimRecordModel value) {
        stmt.bindLong(1, value.id);
        if (value.scene == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.scene);
        }
        stmt.bindLong(3, value.playTime);
      }
    };
  }

  @Override
  public long insert(PlayAnimRecordModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlayAnimRecordModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlayAnimRecordModel> loadAnim(String scene, long startTime) {
    final String _sql = "SELECT * FROM play_anim_record WHERE scene = ? AND play_time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scene == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scene);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScene = _cursor.getColumnIndexOrThrow("scene");
      final int _cursorIndexOfPlayTime = _cursor.getColumnIndexOrThrow("play_time");
      final List<PlayAnimRecordModel> _result = new ArrayList<PlayAnimRecordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayAnimRecordModel _item;
        _item = new PlayAnimRecordModel();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.scene = _cursor.getString(_cursorIndexOfScene);
        _item.playTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int loadAnimCount(String scene, long startTime) {
    final String _sql = "SELECT count(*) FROM play_anim_record WHERE scene = ? AND play_time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scene == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scene);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
