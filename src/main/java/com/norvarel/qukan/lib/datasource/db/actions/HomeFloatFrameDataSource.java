/*
 * Wraps HomeFloatFrameDao, which tracks a click count and a last click time per id, in blocking
 * and RxJava Single forms. Blocking calls forward to the DAO and rethrow any SQLiteException as a
 * new one with the same message. Each Single twin runs the same call on the io scheduler on every
 * subscription and emits the result inside Optional. updateClickCount only changes an existing
 * row, so an id must first be stored with insert before its count can be set.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.HomeFloatFrameModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class HomeFloatFrameDataSource {

    private final HomeFloatFrameDao delegate;

    private HomeFloatFrameDataSource(@NonNull HomeFloatFrameDao delegate) {
        this.delegate = delegate;
    }

    public static HomeFloatFrameDataSource wrap(HomeFloatFrameDao homeFloatFrameDao) {
        return new HomeFloatFrameDataSource(homeFloatFrameDao);
    }

    public long insert(HomeFloatFrameModel model) throws SQLiteException {
        try {
            return delegate.insert(model);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(final HomeFloatFrameModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = delegate.insert(model);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * With HomeFloatFrameDao_Impl, an unknown or null id yields 0 rather than an error.
     */
    public int getClickCount(String id) throws SQLiteException {
        try {
            return delegate.getClickCount(id);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Integer>> getClickCountSingle(final String id) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.getClickCount(id);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * With HomeFloatFrameDao_Impl, an unknown id yields null; the time comes back as the stored
     * string, unparsed.
     */
    public String getLastClickTime(String id) throws SQLiteException {
        try {
            return delegate.getLastClickTime(id);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * A missing row makes the Single emit an Optional wrapping null instead of failing.
     */
    public Single<Optional<String>> getLastClickTimeSingle(final String id) {
        return Single.create(new SingleOnSubscribe<Optional<String>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<String>> emitter) {
                String result = delegate.getLastClickTime(id);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sets the count to clickCount rather than adding to it. A result of 0 means the id has no row
     * yet.
     */
    public int updateClickCount(String id, int clickCount) throws SQLiteException {
        try {
            return delegate.updateClickCount(id, clickCount);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Each subscription writes the same absolute value, so a resubscribe leaves the count where
     * the first run put it.
     */
    public Single<Optional<Integer>> updateClickCountSingle(final String id, final int clickCount) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.updateClickCount(id, clickCount);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
