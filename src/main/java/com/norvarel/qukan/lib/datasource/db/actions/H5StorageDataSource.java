/*
 * Wraps an H5StorageDao used as a key-to-string store. Blocking calls forward to the DAO and
 * rethrow any SQLiteException as a new one with the same message. The Single versions run the same
 * call on the io scheduler when subscribed and emit the result inside Optional.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.H5StorageModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class H5StorageDataSource {

    private final H5StorageDao delegate;

    private H5StorageDataSource(@NonNull H5StorageDao delegate) {
        this.delegate = delegate;
    }

    public static H5StorageDataSource wrap(H5StorageDao delegate) {
        return new H5StorageDataSource(delegate);
    }

    /**
     * Returns the long the DAO reports for storing the model.
     */
    public long insert(H5StorageModel h5StorageModel) throws SQLiteException {
        try {
            return delegate.insert(h5StorageModel);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(H5StorageModel h5StorageModel) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = delegate.insert(h5StorageModel);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the stored string for key exactly as the DAO gives it, so a null from the DAO is
     * passed back unchanged.
     */
    public String load(String key) throws SQLiteException {
        try {
            return delegate.load(key);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Wrapping in Optional keeps the Single successful even when load finds nothing and yields
     * null, because RxJava 2 rejects null success values.
     */
    public Single<Optional<String>> loadSingle(final String key) {
        return Single.create(new SingleOnSubscribe<Optional<String>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<String>> emitter) {
                String result = delegate.load(key);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

}
