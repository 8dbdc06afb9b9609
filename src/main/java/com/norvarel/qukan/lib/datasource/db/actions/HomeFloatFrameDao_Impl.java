/*
 * Implements HomeFloatFrameDao on Room for the home_float_frame_click table, where each row holds
 * an id, a click count and a click-time string. Each write runs in a transaction that is marked
 * successful only after its statement completes, so an exception rolls the write back. Reads
 * borrow a pooled query and turn a missing row into 0 or null. The insertion adapter and the
 * update statement are built once in the constructor and reused by every call.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.HomeFloatFrameModel;

public class HomeFloatFrameDao_Impl extends HomeFloatFrameDao {
  private final RoomDatabase __db;

  /**
   * Binds a HomeFloatFrameModel to INSERT OR REPLACE. A row that conflicts on a unique column is
   * deleted and replaced rather than causing a failure.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHomeFloatFrameModel;

  /**
   * A single compiled update statement reused across calls; every acquire must be matched by a
   * release so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateClickCount;

  public HomeFloatFrameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeFloatFrameModel = new EntityInsertionAdapter<HomeFloatFrameModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `home_float_frame_click`(`id`,`click_count`,`click_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeFloatFrameModel value) {
        // Null id and clickTime are bound as SQL NULL; clickCount is bound with no null check.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.clickCount);
        if (value.clickTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clickTime);
        }
      }
    };
    this.__preparedStmtOfUpdateClickCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update home_float_frame_click set click_count = ? where id = ?;";
        return _query;
      }
    };
  }

  @Override
  public long insert(HomeFloatFrameModel model) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted or replacing row. If the insert throws, endTransaction
      // in finally runs without a success mark and the change is rolled back.
      long _result = __insertionAdapterOfHomeFloatFrameModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateClickCount(String id, int clickCount) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally. It therefore goes back even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClickCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, clickCount);
      _argIndex = 2;
      // A null id turns the clause into id = NULL, which SQL never treats as true, so no row
      // changes and 0 is returned.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns the number of rows changed. If no row has this id, the result is 0 and no row is
      // created.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClickCount.release(_stmt);
    }
  }

  @Override
  public int getClickCount(String id) {
    final String _sql = "select click_count from home_float_frame_click where id = ?;";
    // Borrows a pooled query with one argument slot; the release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // With no matching row the result is 0, the same as a stored count of 0, so this value alone
      // cannot tell the two cases apart.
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

  @Override
  public String getLastClickTime(String id) {
    final String _sql = "select click_time from home_float_frame_click where id = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // With no matching row, including any call with a null id, the result is null.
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
