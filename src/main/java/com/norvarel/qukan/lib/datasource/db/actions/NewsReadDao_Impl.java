package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.NewsReadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of NewsReadDao (no annotation processor runs in this build).
 */
public class NewsReadDao_Impl implements NewsReadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNewsReadModel;

  public NewsReadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsReadModel = new EntityInsertionAdapter<NewsReadModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news_read`(`id`,`read_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsReadModel value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.readTime);
      }
    };
  }

  @Override
  public long insert(NewsReadModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNewsReadModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NewsReadModel> loadReadNewsIn(List<String> ids) {
    // One placeholder per id; the list is bound, never spliced into the text.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM news_read WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfReadTime = _cursor.getColumnIndexOrThrow("read_time");
      final List<NewsReadModel> _result = new ArrayList<NewsReadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsReadModel _item_1;
        _item_1 = new NewsReadModel();
        _item_1.id = _cursor.getString(_cursorIndexOfId);
        _item_1.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
