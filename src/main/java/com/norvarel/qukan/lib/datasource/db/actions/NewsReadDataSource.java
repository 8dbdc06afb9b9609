/*
 * Records which news items have been read and looks up the read records for a set of ids,
 * forwarding to a NewsReadDao. Each call is offered in two forms. The blocking form rethrows
 * SQLiteException with only its message kept. The cold RxJava Single form runs the DAO call on the
 * io scheduler once per subscription and wraps the outcome in Optional.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.NewsReadModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 已读资讯Dao
 */

public class NewsReadDataSource {

    /**
     * The DAO every call goes to; it is fixed at construction through wrap.
     */
    private final NewsReadDao delegate;

    private NewsReadDataSource(@NonNull NewsReadDao delegate) {
        this.delegate = delegate;
    }

    public static NewsReadDataSource wrap(NewsReadDao delegate) {
        return new NewsReadDataSource(delegate);
    }

    /**
     * Stores one read record and returns the long the DAO's insert yields.
     */
    public long insert(NewsReadModel modelList) throws SQLiteException {
        try {
            return this.delegate.insert(modelList);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(final NewsReadModel modelList) {
        final NewsReadDao delegate = this.delegate;

        return Single.<Optional<Long>>create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                Long result = delegate.insert(modelList);
                emitter.onSuccess(new Optional<Long>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Passes the whole id list in a single DAO call rather than one call per id. How an empty or
     * null list is treated is left to the DAO.
     */
    public List<NewsReadModel> loadReadNewsIn(List<String> modeid) throws SQLiteException {
        try {
            return this.delegate.loadReadNewsIn(modeid);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Deferred form of loadReadNewsIn. The list reference is captured now, so changes made to it
     * before subscription are seen by the query.
     */
    public Single<Optional<List<NewsReadModel>>> loadReadNewsInSingle(final List<String> modeid) {
        final NewsReadDao delegate = this.delegate;

        return Single.<Optional<List<NewsReadModel>>>create(new SingleOnSubscribe<Optional<List<NewsReadModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<NewsReadModel>>> emitter) throws Exception {
                List<NewsReadModel> list = delegate.loadReadNewsIn(modeid);
                emitter.onSuccess(new Optional<List<NewsReadModel>>(list));
            }
        }).subscribeOn(Schedulers.io());
    }
}
