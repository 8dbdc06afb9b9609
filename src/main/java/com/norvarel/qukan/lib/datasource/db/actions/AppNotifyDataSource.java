/*
 * Wraps AppNotifyDao with blocking methods that run on the caller's thread and rethrow
 * SQLiteException with only its message. Matching RxJava Single methods run the same DAO calls on
 * the io scheduler.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.AppNotifyModel;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class AppNotifyDataSource {

    private final AppNotifyDao delegate;

    private AppNotifyDataSource(@NonNull AppNotifyDao delegate) {
        this.delegate = delegate;
    }

    public static AppNotifyDataSource wrap(AppNotifyDao appNotifyDao) {
        return new AppNotifyDataSource(appNotifyDao);
    }

    public long insert(AppNotifyModel appNotify) throws SQLiteException {
        long id = 0;

        try {
            id = delegate.insert(appNotify);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }

        return id;

    }

    public Single<Optional<Long>> insertSingle(final AppNotifyModel appNotify) {
        return Single.create((SingleOnSubscribe<Optional<Long>>) emitter -> {
            Long resultId = delegate.insert(appNotify);
            emitter.onSuccess(new Optional<>(resultId));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns whatever the DAO returns for this id, which may be null when no row matches.
     */
    public AppNotifyModel loadById(String id) throws SQLiteException {
        AppNotifyModel result = null;

        try {
            result = delegate.loadById(id);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }

        return result;
    }

    /**
     * The model is wrapped in Optional because an RxJava 2 Single cannot emit null, so a missing
     * row still arrives as a success holding an empty value.
     */
    public Single<Optional<AppNotifyModel>> loadByIdSingle(final String id) {
        return Single.create((SingleOnSubscribe<Optional<AppNotifyModel>>) emitter -> {
            AppNotifyModel model = delegate.loadById(id);
            emitter.onSuccess(new Optional<>(model));
        }).subscribeOn(Schedulers.io());
    }

}
