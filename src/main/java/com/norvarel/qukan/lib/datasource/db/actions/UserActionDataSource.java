/*
 * Stores user action records and reads them back through a UserActionDao, either by creation time
 * and action or by a paged lookup on type and content. Each operation has a blocking form that
 * rethrows SQLiteException with only its message. Each also has a cold RxJava Single that runs the
 * DAO call on the io scheduler per subscription and emits the result inside Optional.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.UserActionModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 用户行为记录表 DAO
 */
public class UserActionDataSource {
    /**
     * The DAO behind every method; it is set once by the private constructor.
     */
    private final UserActionDao delegate;

    private UserActionDataSource(@NonNull UserActionDao delegate) {
        this.delegate = delegate;
    }

    public static UserActionDataSource wrap(UserActionDao delegate) {
        return new UserActionDataSource(delegate);
    }

    /**
     * Blocking insert of one action record; it returns the DAO's long result as is.
     */
    public long insert(UserActionModel settings) throws SQLiteException {
        try {
            return this.delegate.insert(settings);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(final UserActionModel settings) {
        final UserActionDao delegate = this.delegate;

        return Single.<Optional<Long>>create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                Long result = delegate.insert(settings);
                emitter.onSuccess(new Optional<Long>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The argument order here is createTime then action, and it is passed to the DAO in that same
     * order.
     */
    public List<UserActionModel> load(long createTime, String action) throws SQLiteException {
        try {
            return this.delegate.load(createTime, action);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Deferred form of load. A DAO exception reaches the subscriber as onError, not as a thrown
     * SQLiteException.
     */
    public Single<Optional<List<UserActionModel>>> loadSingle(final long createTime, final String action) {
        final UserActionDao delegate = this.delegate;

        return Single.<Optional<List<UserActionModel>>>create(new SingleOnSubscribe<Optional<List<UserActionModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<UserActionModel>>> emitter) throws Exception {
                List<UserActionModel> list = delegate.load(createTime, action);
                emitter.onSuccess(new Optional<List<UserActionModel>>(list));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * All five arguments go to the DAO in the order received. startId, minCount and limit are all
     * long, so swapping two of them still compiles; keep the order when calling.
     */
    public List<UserActionModel> loadOf(String type, String content, long startId, long minCount, long limit) throws SQLiteException {
        try {
            return this.delegate.loadOf(type, content, startId, minCount, limit);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Deferred form of loadOf. The five values are captured when this method is called and reused
     * on every subscription.
     */
    public Single<Optional<List<UserActionModel>>> loadOfSingle(final String type, final String content, final long startId, final long minCount, final long limit) {
        final UserActionDao delegate = this.delegate;

        return Single.<Optional<List<UserActionModel>>>create(new SingleOnSubscribe<Optional<List<UserActionModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<UserActionModel>>> emitter) throws Exception {
                List<UserActionModel> list = delegate.loadOf(type, content, startId, minCount, limit);
                // Optional wrapping gives onSuccess a non-null object, as RxJava 2 requires, even
                // if the DAO yields null.
                emitter.onSuccess(new Optional<List<UserActionModel>>(list));
            }
        }).subscribeOn(Schedulers.io());
    }
}
