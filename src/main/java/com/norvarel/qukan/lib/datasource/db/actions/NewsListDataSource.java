/*
 * Caches news list rows through a NewsListDao, with operations to save them, read them back, look
 * up a last-save time and delete them. Every read, time lookup and delete takes the same cid and
 * isVideo pair. Each operation exists as a blocking call that rethrows SQLiteException as a fresh
 * exception with the same message. Each also exists as a cold RxJava Completable or Single that
 * runs the DAO call on the io scheduler once per subscription.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.DbNewsListModel;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 资讯列表缓存列表
 */

public class NewsListDataSource {

    /**
     * The DAO that receives every call. It is final and supplied only through wrap.
     */
    private final NewsListDao delegate;

    private NewsListDataSource(@NonNull NewsListDao delegate) {
        this.delegate = delegate;
    }

    public static NewsListDataSource wrap(NewsListDao delegate) {
        return new NewsListDataSource(delegate);
    }

    /**
     * Runs on the calling thread and blocks until the DAO returns; only the message of a failure
     * survives the rethrow.
     */
    public void saveNewsList(List<DbNewsListModel> dbModels) throws SQLiteException {
        try {
            this.delegate.saveNewsList(dbModels);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Completable suits a save that has no result. onComplete fires only after saveNewsList
     * returns. If saveNewsList throws, the exception goes to onError instead, so a subscriber
     * never sees completion for a failed write.
     */
    public Completable saveNewsListCompletable(final List<DbNewsListModel> dbModels) {
        final NewsListDao delegate = this.delegate;

        return Completable.<Void>create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter completableEmitter) throws Exception {
                delegate.saveNewsList(dbModels);
                completableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Blocking read keyed by cid and isVideo. The list is returned exactly as the DAO produced it,
     * with no copying or filtering here.
     */
    public List<DbNewsListModel> getNewsList(String cid, boolean isVideo) throws SQLiteException {
        try {
            return this.delegate.getNewsList(cid, isVideo);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * The query runs on the io scheduler each time the Single is subscribed, so two subscribers
     * trigger two reads.
     */
    public Single<Optional<List<DbNewsListModel>>> getNewsListSingle(final String cid, final boolean isVideo) {
        final NewsListDao delegate = this.delegate;

        return Single.<Optional<List<DbNewsListModel>>>create(new SingleOnSubscribe<Optional<List<DbNewsListModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<DbNewsListModel>>> emitter) throws Exception {
                List<DbNewsListModel> list = delegate.getNewsList(cid, isVideo);
                // Wrapping in Optional keeps the emitted value non-null, as RxJava 2 requires,
                // whatever the DAO returns for the list.
                emitter.onSuccess(new Optional<List<DbNewsListModel>>(list));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the DAO's stored time for this cid and isVideo pair unchanged; this wrapper adds no
     * default for a pair that was never saved.
     */
    public long getPreSaveTime(String cid, boolean isVideo) throws SQLiteException {
        try {
            return this.delegate.getPreSaveTime(cid, isVideo);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Long>> getPreSaveTimeSingle(final String cid, final boolean isVideo) {
        final NewsListDao delegate = this.delegate;

        return Single.<Optional<Long>>create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                // The DAO value is boxed into a Long here so that it can be wrapped in Optional
                // for the emitter.
                Long result = delegate.getPreSaveTime(cid, isVideo);
                emitter.onSuccess(new Optional<Long>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    public void deleteNewsList(String cid, boolean isVideo) throws SQLiteException {
        try {
            this.delegate.deleteNewsList(cid, isVideo);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Each subscription runs a fresh delete for the pair, so subscribing twice deletes twice.
     * Completion is signalled only after deleteNewsList returns without throwing.
     */
    public Completable deleteNewsListCompletable(final String cid, final boolean isVideo) {
        final NewsListDao delegate = this.delegate;

        return Completable.<Void>create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter completableEmitter) throws Exception {
                delegate.deleteNewsList(cid, isVideo);
                completableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
