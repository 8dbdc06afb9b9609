package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.WeMediaClickModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-form implementation of WeMediaClickDao (no annotation processor runs in this build).
 */
public class WeMediaClickDao_Impl implements WeMediaClickDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWeMediaClickModel;

  public WeMediaClickDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeMediaClickModel = new EntityInsertionAdapter<WeMediaClickModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `we_media_click`(`id`,`click_count`,`last_click_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeMediaClickModel value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.clickCount);
        stmt.bindLong(3, value.lastClickTime);
      }
    };
  }

  @Override
  public long insert(WeMediaClickModel model) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWeMediaClickModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WeMediaClickModel> loadWeMediaClickList(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM we_media_click WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
      final int _cursorIndexOfLastClickTime = _cursor.getColumnIndexOrThrow("last_click_time");
      final List<WeMediaClickModel> _result = new ArrayList<WeMediaClickModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeMediaClickModel _item_1;
        _item_1 = new WeMediaClickModel();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        _item_1.clickCount = _cursor.getInt(_cursorIndexOfClickCount);
        _item_1.lastClickTime = _cursor.getLong(_cursorIndexOfLastClickTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
