package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.GDTADInstallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of GDTInstallsDao (no annotation processor runs in this build).
 */
public class GDTInstallsDao_Impl implements GDTInstallsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGDTADInstallModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGDTADInstallModel;

  public GDTInstallsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGDTADInstallModel = new EntityInsertionAdapter<GDTADInstallModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gdt_installs`(`package_name`,`app_name`,`file_path`,`create_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GDTADInstallModel value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }
        stmt.bindLong(4, value.createTime);
      }
    };
    this.__deletionAdapterOfGDTADInstallModel = new EntityDeletionOrUpdateAdapter<GDTADInstallModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gdt_installs` WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GDTADInstallModel value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
      }
    };
  }

  @Override
  public long insertAppToInstall(GDTADInstallModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGDTADInstallModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(GDTADInstallModel model) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfGDTADInstallModel.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GDTADInstallModel> all() {
    final String _sql = "SELECT * FROM gdt_installs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<GDTADInstallModel> _result = new ArrayList<GDTADInstallModel>(_cursor.getCount());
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
  public GDTADInstallModel load(String packageName) {
    final String _sql = "SELECT * FROM gdt_installs WHERE package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final GDTADInstallModel _result;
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

  @Override
  public int count() {
    final String _sql = "SELECT count(*) FROM gdt_installs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  private GDTADInstallModel readRow(Cursor _cursor) {
    final GDTADInstallModel _item = new GDTADInstallModel();
    _item.packageName = _cursor.getString(_cursor.getColumnIndexOrThrow("package_name"));
    _item.appName = _cursor.getString(_cursor.getColumnIndexOrThrow("app_name"));
    _item.filePath = _cursor.getString(_cursor.getColumnIndexOrThrow("file_path"));
    _item.createTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("create_time"));
    return _item;
  }
}
