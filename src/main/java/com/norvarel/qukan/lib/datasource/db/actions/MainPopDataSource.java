/*
 * Wraps a MainPopDao so that main popup rule records can be inserted and loaded either
 * synchronously or as RxJava Singles. Each operation comes in two forms. The blocking form calls
 * the DAO directly and rethrows any SQLiteException as a new one that carries only the original
 * message. The Single form defers the same DAO call until subscription and runs it on the io
 * scheduler. Instances come only from wrap, and the DAO is fixed at construction.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.MainPopModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 主弹窗规则本地存储 Dao
 */
public class MainPopDataSource {
    /**
     * The DAO that every method forwards to. It is set once in the private constructor and, being
     * final, is never reassigned.
     */
    private final MainPopDao delegate;

    private MainPopDataSource(@NonNull MainPopDao delegate) {
        this.delegate = delegate;
    }

    public static MainPopDataSource wrap(MainPopDao delegate) {
        return new MainPopDataSource(delegate);
    }

    public long insert(MainPopModel settings) throws SQLiteException {
        try {
            return this.delegate.insert(settings);
        } catch (SQLiteException ex) {
            // Rethrowing keeps the declared exception type, but only the message is passed on; the
            // caught exception is not attached as a cause.
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(final MainPopModel settings) {
        final MainPopDao delegate = this.delegate;

        // Nothing touches the database until a subscriber arrives, and subscribeOn moves that work
        // onto the io thread pool. An exception thrown by the DAO inside subscribe reaches the
        // subscriber through onError rather than being rethrown to the caller.
        return Single.<Optional<Long>>create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                Long result = delegate.insert(settings);
                emitter.onSuccess(new Optional<Long>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Batch form that hands the whole list to the DAO in one call; the returned list holds
     * whatever ids the DAO reports.
     */
    public List<Long> insert(List<MainPopModel> settingsList) throws SQLiteException {
        try {
            return this.delegate.insert(settingsList);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<List<Long>>> insertSingle(final List<MainPopModel> settingsList) {
        final MainPopDao delegate = this.delegate;

        return Single.<Optional<List<Long>>>create(new SingleOnSubscribe<Optional<List<Long>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<Long>>> emitter) throws Exception {
                List<Long> result = delegate.insert(settingsList);
                emitter.onSuccess(new Optional<List<Long>>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    public MainPopModel loadById(String id) throws SQLiteException {
        try {
            return this.delegate.loadById(id);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<MainPopModel>> loadByIdSingle(final String id) {
        final MainPopDao delegate = this.delegate;

        return Single.<Optional<MainPopModel>>create(new SingleOnSubscribe<Optional<MainPopModel>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<MainPopModel>> emitter) throws Exception {
                MainPopModel result = delegate.loadById(id);
                // If the DAO returns null for an unknown id, wrapping it in Optional still gives
                // onSuccess a non-null object, which RxJava 2 requires.
                emitter.onSuccess(new Optional<MainPopModel>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
