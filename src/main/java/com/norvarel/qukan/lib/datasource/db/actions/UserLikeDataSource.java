/*
 * Puts UserLikeDao's insert and isUserLike behind two entry points each. The blocking call
 * rethrows SQLite failures as a fresh SQLiteException. The Single runs the same DAO call lazily on
 * the IO scheduler, once for each subscription.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.UserLikeModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class UserLikeDataSource {
  private final UserLikeDao delegate;

  private UserLikeDataSource(@NonNull UserLikeDao userLikeDao) {
    this.delegate = userLikeDao;
  }

  public static UserLikeDataSource wrap(UserLikeDao userLikeDao) {
    return new UserLikeDataSource(userLikeDao);
  }

  public long insert(final UserLikeModel model) throws SQLiteException {
    try {
      return this.delegate.insert(model);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<Long>> insertSingle(final UserLikeModel model) {
    return Single.create(new SingleOnSubscribe<Optional<Long>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Long>> emitter) {
        Long result = delegate.insert(model);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * A failure is rethrown with the original message only, and the original exception is not kept
   * as the cause.
   */
  public boolean isUserLike(String memberId, String contentId) throws SQLiteException {
    try {
      return this.delegate.isUserLike(memberId, contentId);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  /**
   * Errors from the DAO reach the subscriber's onError. The true or false answer is emitted inside
   * Optional, and the query itself runs on an IO thread.
   */
  public Single<Optional<Boolean>> isUserLikeSingle(final String memberId, final String contentId) {
    return Single.create(new SingleOnSubscribe<Optional<Boolean>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Boolean>> emitter) {
        Boolean result = delegate.isUserLike(memberId, contentId);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }
}
