/*
 * The Room DAO implementation for the card_list table. The constructor prepares, once, an
 * insert-or-replace adapter, a delete-by-key adapter and two reusable DELETE statements. The write
 * methods use these, each inside a transaction. The two read methods bind a timestamp, and
 * optionally a member id, then map each cursor row into a CardItemModel field by field. Column
 * order in the INSERT text must match bind indexes 1 to 13, and the read methods look up columns
 * by name, so renaming a column means changing both places.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.CardItemModel;

import java.util.ArrayList;
import java.util.List;

public class CardItemDao_Impl extends CardItemDao {
  /**
   * The database that every statement, cursor query and transaction here goes through.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCardItemModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCardItemModel;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfClearUser;

  public CardItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardItemModel = new EntityInsertionAdapter<CardItemModel>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing one replaces it instead of failing the insert. The
        // 13 placeholders follow the column list in order.
        return "INSERT OR REPLACE INTO `card_list`(`member_id`,`aid`,`url`,`pic`,`card_position`,`start_time`,`last_show_time`,`show_time`,`end_time`,`locale_count`,`max_count`,`is_read`,`card_condition`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardItemModel value) {
        // Nullable strings are bound as SQL NULL, while the long, int and boolean fields are bound
        // directly.
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        if (value.aid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.aid);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.pic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pic);
        }
        if (value.cardPosition == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cardPosition);
        }
        stmt.bindLong(6, value.startTime);
        stmt.bindLong(7, value.lastShowTime);
        stmt.bindLong(8, value.showTime);
        stmt.bindLong(9, value.endTime);
        // The localCount field is written to the column named locale_count, and the read methods
        // use the same pairing.
        stmt.bindLong(10, value.localCount);
        stmt.bindLong(11, value.maxCount);
        final int _tmp;
        // The boolean is stored as 1 or 0, and the read path turns any nonzero value back into
        // true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.cardCondition == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.cardCondition);
        }
      }
    };
    this.__deletionAdapterOfCardItemModel = new EntityDeletionOrUpdateAdapter<CardItemModel>(__db) {
      @Override
      public String createQuery() {
        // Both member_id and aid must match. A null in either binds NULL, and because "= NULL" is
        // never true in SQL, no row is deleted in that case.
        return "DELETE FROM `card_list` WHERE `member_id` = ? AND `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardItemModel value) {
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        if (value.aid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.aid);
        }
      }
    };
    // A shared statement is compiled once and reused across calls; each use pairs acquire with
    // release.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM card_list;";
        return _query;
      }
    };
    this.__preparedStmtOfClearUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM card_list WHERE member_id = ? ;";
        return _query;
      }
    };
  }

  @Override
  public long insert(CardItemModel cardItem) {
    long _result = 0L;
    // setTransactionSuccessful is reached only if the insert returns normally. If the insert
    // throws, endTransaction in finally rolls back.
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfCardItemModel.insertAndReturnId(cardItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addCardItems(List<CardItemModel> cardItems) {
    List<Long> _result = null;
    __db.beginTransaction();
    try {
      // All items are inserted in one transaction, so either every row commits or none does; the
      // ids come back in list order.
      _result = __insertionAdapterOfCardItemModel.insertAndReturnIdsList(cardItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCardItem(CardItemModel cardItem) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, so _total is 0 when no row matched the key.
      _total +=__deletionAdapterOfCardItemModel.handle(cardItem);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clearTable() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed; an empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public int clearUser(String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null uid binds NULL, which matches no member_id under "=", so nothing is deleted and 0
      // is returned.
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearUser.release(_stmt);
    }
  }

  @Override
  public List<CardItemModel> loadCardItemsLiveDuringTimestamp(long currentTimestamp) {
    // The same timestamp fills both placeholders, so a card counts as live when start_time <= t <=
    // end_time, with both ends inclusive. For example, with start 100 and end 200, t=200 is
    // returned and t=201 is not.
    final String _sql = "SELECT * FROM card_list WHERE start_time <= ? AND end_time >= ? ;";
    // A pooled query object sized for two arguments; it is released in finally after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTimestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws
      // before any row is read.
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("member_id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfCardPosition = _cursor.getColumnIndexOrThrow("card_position");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfLastShowTime = _cursor.getColumnIndexOrThrow("last_show_time");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("show_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfLocalCount = _cursor.getColumnIndexOrThrow("locale_count");
      final int _cursorIndexOfMaxCount = _cursor.getColumnIndexOrThrow("max_count");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfCardCondition = _cursor.getColumnIndexOrThrow("card_condition");
      // The list capacity is presized from the cursor's row count; no matching rows gives an empty
      // list, not null.
      final List<CardItemModel> _result = new ArrayList<CardItemModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardItemModel _item;
        _item = new CardItemModel();
        _item.memberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.aid = _cursor.getString(_cursorIndexOfAid);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.cardPosition = _cursor.getString(_cursorIndexOfCardPosition);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.lastShowTime = _cursor.getLong(_cursorIndexOfLastShowTime);
        _item.showTime = _cursor.getLong(_cursorIndexOfShowTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.localCount = _cursor.getInt(_cursorIndexOfLocalCount);
        _item.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _item.isRead = _tmp != 0;
        _item.cardCondition = _cursor.getString(_cursorIndexOfCardCondition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CardItemModel> loadCardItemsLiveDuringTimestampWithMemberId(String uid,
      long currentTimestamp) {
    // This uses the same inclusive time window as the method above, narrowed to one member. A null
    // uid binds NULL and returns an empty list.
    final String _sql = "SELECT * FROM card_list WHERE start_time <= ? AND end_time >= ? AND "
        + "member_id = ? ;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTimestamp);
    _argIndex = 3;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("member_id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfCardPosition = _cursor.getColumnIndexOrThrow("card_position");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfLastShowTime = _cursor.getColumnIndexOrThrow("last_show_time");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("show_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfLocalCount = _cursor.getColumnIndexOrThrow("locale_count");
      final int _cursorIndexOfMaxCount = _cursor.getColumnIndexOrThrow("max_count");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfCardCondition = _cursor.getColumnIndexOrThrow("card_condition");
      final List<CardItemModel> _result = new ArrayList<CardItemModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardItemModel _item;
        _item = new CardItemModel();
        _item.memberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.aid = _cursor.getString(_cursorIndexOfAid);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.cardPosition = _cursor.getString(_cursorIndexOfCardPosition);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.lastShowTime = _cursor.getLong(_cursorIndexOfLastShowTime);
        _item.showTime = _cursor.getLong(_cursorIndexOfShowTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.localCount = _cursor.getInt(_cursorIndexOfLocalCount);
        _item.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _item.isRead = _tmp != 0;
        _item.cardCondition = _cursor.getString(_cursorIndexOfCardCondition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
