package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.AppLaunchModel;

/**
 * Generated-form implementation of AppLaunchDao (no annotation processor runs in this build).
 */
public class AppLaunchDao_Impl implements AppLaunchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppLaunchModel;

  public AppLaunchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppLaunchModel = new EntityInsertionAdapter<AppLaunchModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_launch`(`id`,`member_id`,`launch_time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppLaunchModel value) {
        stmt.bindLong(1, value.id);
        if (value.memberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberId);
        }
        stmt.bindLong(3, value.launchTime);
      }
    };
  }

  @Override
  public long insert(AppLaunchModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAppLaunchModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getLaunchCountForUser(String uid) {
    final String _sql = "SELECT count(*) FROM app_launch WHERE member_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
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
