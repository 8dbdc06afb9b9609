/*
 * Wraps a UserLikeCommentDao so each of its four operations (inserting a like, listing liked
 * comments for a member and content, deleting one liked comment, fetching one) can be called
 * either blocking on the caller's thread or as an RxJava Single. The blocking methods call the DAO
 * directly and rethrow SQLite failures. The Single methods hold off the same DAO call until
 * subscription and run it on the IO scheduler. The only state is the wrapped DAO, which all calls
 * share.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.UserLikeCommentModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserLikeCommentDataSource {
  /**
   * Set once at construction. Nothing here rejects a null DAO, so one would only show up as a
   * NullPointerException on the first call.
   */
  private final UserLikeCommentDao delegate;

  private UserLikeCommentDataSource(@NonNull UserLikeCommentDao userLikeCommentDao) {
    this.delegate = userLikeCommentDao;
  }

  /**
   * The constructor is private, so from outside the class this factory is the only way to build an
   * instance.
   */
  public static UserLikeCommentDataSource wrap(UserLikeCommentDao userLikeCommentDao) {
    return new UserLikeCommentDataSource(userLikeCommentDao);
  }

  /**
   * Rethrows a new SQLiteException that holds only the original message, so callers see the same
   * exception type but the original is not attached as its cause.
   */
  public long insert(final UserLikeCommentModel model) throws SQLiteException {
    try {
      return this.delegate.insert(model);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  /**
   * Nothing runs until subscription, and each subscription repeats the insert on an IO thread. An
   * exception from the DAO is passed to onError by Single.create rather than rethrown as in
   * insert.
   */
  public Single<Optional<Long>> insertSingle(final UserLikeCommentModel model) {
    return Single.create(new SingleOnSubscribe<Optional<Long>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Long>> emitter) {
        Long result = delegate.insert(model);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  public List<UserLikeCommentModel> getLikedCommentList(String memberId, String contentId) throws SQLiteException {
    try {
      return this.delegate.getLikedCommentList(memberId, contentId);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<List<UserLikeCommentModel>>> getLikedCommentListSingle(final String memberId, final String contentId) {
    return Single.create(new SingleOnSubscribe<Optional<List<UserLikeCommentModel>>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<List<UserLikeCommentModel>>> emitter) {
        List<UserLikeCommentModel> result = delegate.getLikedCommentList(memberId, contentId);
        // The list goes out inside Optional rather than directly, because RxJava 2 rejects a null
        // success value.
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  public int deleteLikedComment(String memberId, String contentId, String commentId) throws SQLiteException {
    try {
      return this.delegate.deleteLikedComment(memberId, contentId, commentId);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<Integer>> deleteLikedCommentSingle(final String memberId, final String contentId, final String commentId) {
    return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
        Integer result = delegate.deleteLikedComment(memberId, contentId, commentId);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  public UserLikeCommentModel getLikedComment(String memberId, String contentId, String commentId) throws SQLiteException {
    try {
      return this.delegate.getLikedComment(memberId, contentId, commentId);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<UserLikeCommentModel>> getLikedCommentSingle(final String memberId, final String contentId, final String commentId) {
    return Single.create(new SingleOnSubscribe<Optional<UserLikeCommentModel>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<UserLikeCommentModel>> emitter) {
        UserLikeCommentModel result = delegate.getLikedComment(memberId, contentId, commentId);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }
}
