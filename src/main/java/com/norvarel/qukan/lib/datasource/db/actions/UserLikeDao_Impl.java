/*
 * Implements UserLikeDao against the like_list table of a RoomDatabase. insert writes one row
 * through a prepared insertion adapter inside a transaction. isUserLike runs a counting query with
 * the member and content IDs bound as parameters.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.UserLikeModel;

public class UserLikeDao_Impl extends UserLikeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserLikeModel;

  public UserLikeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLikeModel = new EntityInsertionAdapter<UserLikeModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id. For example, id 0
        // adds a new row, while id 5 replaces any existing row with id 5 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `like_list`(`id`,`member_id`,`content_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLikeModel value) {
        stmt.bindLong(1, value.id);
        // Null strings are bound as SQL NULL, because Android's bindString does not accept null.
        if (value.memberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberId);
        }
        if (value.contentId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.contentId);
        }
      }
    };
  }

  @Override
  public long insert(final UserLikeModel model) {
    long _result;
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfUserLikeModel.insertAndReturnId(model);
      // Marked successful only after the insert returns. If the insert throws, this line is
      // skipped and endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public boolean isUserLike(String memberId, String contentId) {
    // count(*) > 0 always yields a single row holding 0 or 1. A null argument bound here makes its
    // equality test never true, so the answer is false.
    final String _sql = "select count(*) > 0  from like_list where member_id = ? and content_id = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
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
      // The cursor is closed before the pooled statement is released, and both happen in finally,
      // so they run even when reading the cursor throws.
      _cursor.close();
      _statement.release();
    }
  }
}
