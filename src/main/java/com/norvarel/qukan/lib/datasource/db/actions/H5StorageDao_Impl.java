package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.H5StorageModel;

/**
 * Generated-form implementation of H5StorageDao (no annotation processor runs in this build).
 */
public class H5StorageDao_Impl implements H5StorageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfH5StorageModel;

  public H5StorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfH5StorageModel = new EntityInsertionAdapter<H5StorageModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `h5_storage`(`storage_key`,`storage_value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5StorageModel value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
  }

  @Override
  public long insert(H5StorageModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfH5StorageModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String load(String key) {
    final String _sql = "SELECT storage_value FROM h5_storage WHERE storage_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
