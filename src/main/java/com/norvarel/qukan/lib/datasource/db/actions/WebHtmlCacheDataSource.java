/*
 * Gives blocking and Single access to WebHtmlCacheDao for inserting a cache entry, loading all
 * entries, loading one entry by key and deleting by key. Each blocking method calls the DAO on the
 * caller's thread and rethrows SQLite errors as a new SQLiteException that carries the message.
 * Each Single variant holds off the same call until subscription, runs it on the IO scheduler and
 * reports errors through onError.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.WebHtmlCacheModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WebHtmlCacheDataSource {
  private final WebHtmlCacheDao delegate;

  private WebHtmlCacheDataSource(@NonNull WebHtmlCacheDao webHtmlCacheDao) {
    this.delegate = webHtmlCacheDao;
  }

  public static WebHtmlCacheDataSource wrap(WebHtmlCacheDao webHtmlCacheDao) {
    return new WebHtmlCacheDataSource(webHtmlCacheDao);
  }

  public long insert(final WebHtmlCacheModel model) throws SQLiteException {
    try {
      return this.delegate.insert(model);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<Long>> insertSingle(final WebHtmlCacheModel model) {
    return Single.create(new SingleOnSubscribe<Optional<Long>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Long>> emitter) {
        Long result = delegate.insert(model);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Blocking: returns the DAO's list directly on the caller's thread. rxLoadHtmlCacheSingle is the
   * deferred form of the same query.
   */
  public List<WebHtmlCacheModel> rxLoadHtmlCache() throws SQLiteException {
    try {
      return this.delegate.rxLoadHtmlCache();
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  public Single<Optional<List<WebHtmlCacheModel>>> rxLoadHtmlCacheSingle() {
    return Single.create(new SingleOnSubscribe<Optional<List<WebHtmlCacheModel>>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<List<WebHtmlCacheModel>>> emitter) {
        List<WebHtmlCacheModel> result = delegate.rxLoadHtmlCache();
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  public WebHtmlCacheModel loadHtmlCache(String key) throws SQLiteException {
    try {
      return this.delegate.loadHtmlCache(key);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  /**
   * Each subscription runs its own lookup, so an entry inserted between two subscriptions is seen
   * by the second one. The DAO's result travels inside Optional because RxJava 2 rejects a null
   * success value.
   */
  public Single<Optional<WebHtmlCacheModel>> loadHtmlCacheSingle(final String key) {
    return Single.create(new SingleOnSubscribe<Optional<WebHtmlCacheModel>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<WebHtmlCacheModel>> emitter) {
        WebHtmlCacheModel result = delegate.loadHtmlCache(key);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Returns the DAO's int result unchanged. When a failure is rethrown, the original exception is
   * not kept as the cause.
   */
  public int deleteByUrl(String key) throws SQLiteException {
    try {
      return this.delegate.deleteByUrl(key);
    } catch (SQLiteException exception) {
      throw new SQLiteException(exception.getMessage());
    }
  }

  /**
   * Subscribing twice runs the delete twice. The second run acts only on whatever rows remain
   * after the first.
   */
  public Single<Optional<Integer>> deleteByUrlSingle(final String key) {
    return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
        Integer result = delegate.deleteByUrl(key);
        emitter.onSuccess(new Optional<>(result));
      }
    }).subscribeOn(Schedulers.io());
  }
}
