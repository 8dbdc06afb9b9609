/*
 * Adapts WeMediaClickDao so a click record can be inserted, and records can be looked up by a list
 * of Long values. Each operation is available synchronously or as a Single scheduled on the IO
 * scheduler. The synchronous forms turn SQLite errors into a new SQLiteException carrying the
 * message. The Single forms leave errors to onError.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.WeMediaClickModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeMediaClickDataSource {
  private final WeMediaClickDao delegate;

  private WeMediaClickDataSource(@NonNull WeMediaClickDao weMediaClickDao) {
    this.delegate = weMediaClickDao;
  }

  public static WeMediaClickDataSource wrap(WeMediaClickDao weMediaClickDao) {
    return new WeMediaClickDataSource(weMediaClickDao);
  }

  public long insert(final WeMediaClickModel model) throws SQLiteException {
    try {
      return this.delegate.insert(model);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<Long>> insertSingle(final WeMediaClickModel model) {
    return Single.create(new SingleOnSubscribe<Optional<Long>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Long>> emitter) {
        Long result = delegate.insert(model);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * The list goes to the DAO unchanged, so the DAO alone decides what an empty or null list
   * returns.
   */
  public List<WeMediaClickModel> loadWeMediaClickList(List<Long> list) throws SQLiteException {
    try {
      return this.delegate.loadWeMediaClickList(list);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  /**
   * The list is captured by reference and read only at subscription, so edits made to it before
   * subscribing change the query. Each subscription reruns the query.
   */
  public Single<Optional<List<WeMediaClickModel>>> loadWeMediaClickListSingle(final List<Long> list) {
    return Single.create(new SingleOnSubscribe<Optional<List<WeMediaClickModel>>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<List<WeMediaClickModel>>> emitter) {
        List<WeMediaClickModel> result = delegate.loadWeMediaClickList(list);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }
}
