/*
 * Wraps GDTInstallsDao so GDTADInstallModel rows can be stored, removed, listed, looked up by
 * append_package_name and counted. Each operation comes in two forms. The blocking form forwards
 * to the DAO and rethrows any SQLiteException as a new one carrying the same message. The Single
 * form defers the same call until subscription, runs it on the io scheduler and emits the result
 * inside Optional. The DAO passed to wrap is the only state, and every method shares it.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.GDTADInstallModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GDTInstallsDataSource {

    private final GDTInstallsDao delegate;

    private GDTInstallsDataSource(@NonNull GDTInstallsDao delegate) {
        this.delegate = delegate;
    }

    public static GDTInstallsDataSource wrap(GDTInstallsDao delegate) {
        return new GDTInstallsDataSource(delegate);
    }

    /**
     * Returns the long the DAO gives back for the insert, unchanged.
     */
    public long insertAppToInstall(GDTADInstallModel gdtAdInstallModel) throws SQLiteException {
        try {
            return delegate.insertAppToInstall(gdtAdInstallModel);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * The model is captured by the anonymous class, so it is read when the Single is subscribed,
     * not when this method is called.
     */
    public Single<Optional<Long>> insertAppToInstallSingle(final GDTADInstallModel gdtAdInstallModel) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = delegate.insertAppToInstall(gdtAdInstallModel);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the DAO's int for the delete; which row matches the model is decided by the DAO.
     */
    public int delete(GDTADInstallModel gdtAdInstallModel) throws SQLiteException {
        try {
            return delegate.delete(gdtAdInstallModel);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteSingle(final GDTADInstallModel gdtAdInstallModel) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.delete(gdtAdInstallModel);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the DAO's list as is; no copy or filtering happens here.
     */
    public List<GDTADInstallModel> all() throws SQLiteException {
        try {
            return delegate.all();
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Each subscription queries the table again, so a resubscribe sees rows added since the
     * previous one.
     */
    public Single<Optional<List<GDTADInstallModel>>> allSingle() {
        return Single.create(new SingleOnSubscribe<Optional<List<GDTADInstallModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<GDTADInstallModel>>> emitter) {
                List<GDTADInstallModel> result = delegate.all();
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Whatever the DAO returns for the package name comes back unchanged, including null if the
     * DAO yields it.
     */
    public GDTADInstallModel load(String append_package_name) throws SQLiteException {
        try {
            return delegate.load(append_package_name);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * RxJava 2 rejects null success values. Wrapping the result in Optional therefore lets this
     * Single succeed even when the DAO returns null for an unknown package name.
     */
    public Single<Optional<GDTADInstallModel>> loadSingle(final String append_package_name) {
        return Single.create(new SingleOnSubscribe<Optional<GDTADInstallModel>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<GDTADInstallModel>> emitter) {
                GDTADInstallModel result = delegate.load(append_package_name);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Forwards the DAO's row count; this class does no counting itself.
     */
    public int count() throws SQLiteException {
        try {
            return delegate.count();
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * The count is read at subscription time on an io thread, not when this method is called.
     */
    public Single<Optional<Integer>> countSingle() {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.count();
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
