/*
 * A thin wrapper over AppLaunchDao that offers each operation in two forms. The blocking form runs
 * on the caller's thread and rethrows SQLiteException. The Single form runs the same DAO call on
 * the io scheduler and emits the result wrapped in Optional. Instances are made only through wrap.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.AppLaunchModel;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class AppLaunchDataSource {

    private final AppLaunchDao delegate;

    private AppLaunchDataSource(@NonNull AppLaunchDao delegate) {
        this.delegate = delegate;
    }

    public static AppLaunchDataSource wrap(AppLaunchDao appLaunchDao) {

        return new AppLaunchDataSource(appLaunchDao);
    }

    public long insert(AppLaunchModel appLaunchModel) throws SQLiteException {
        long id = 0;

        try {
            id = delegate.insert(appLaunchModel);
        } catch (SQLiteException e) {
            // The new exception carries only the message, so the original stack trace and cause
            // are not attached.
            throw new SQLiteException(e.getMessage());
        }

        return id;

    }


    public Single<Optional<Long>> insertSingle(final AppLaunchModel appLaunchModel) {
        // Nothing runs until subscription. An exception thrown by the DAO inside the lambda
        // reaches the subscriber as onError instead of being thrown to the caller.
        return Single.create((SingleOnSubscribe<Optional<Long>>) emitter -> {
            Long resultId = delegate.insert(appLaunchModel);
            emitter.onSuccess(new Optional<>(resultId));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the DAO's count for this uid; the initial 0 is returned only if the DAO call itself
     * returns 0.
     */
    public int getLaunchCountForUser(String uid) throws SQLiteException {
        int count = 0;

        try {
            count = delegate.getLaunchCountForUser(uid);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }

        return count;
    }

    public Single<Optional<Integer>> getLaunchCountForUserSingle(final String uid) {
        return Single.create((SingleOnSubscribe<Optional<Integer>>) emitter -> {
            Integer count = delegate.getLaunchCountForUser(uid);
            emitter.onSuccess(new Optional<>(count));
        }).subscribeOn(Schedulers.io());
    }
}
