/*
 * Records animation plays and queries them by scene and start time through a PlayAnimRecordDao.
 * Three operations are offered: insert a record, load the matching records, or count them. Each
 * has a blocking form, which rethrows SQLiteException carrying only the original message, and a
 * cold RxJava Single form. The Single defers the DAO call to the io scheduler and emits the result
 * wrapped in Optional.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.PlayAnimRecordModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 动画播放记录DAO
 */

public class PlayAnimRecordDataSource {

    /**
     * The DAO that receives every call; it is final and set only through wrap.
     */
    private final PlayAnimRecordDao delegate;

    private PlayAnimRecordDataSource(@NonNull PlayAnimRecordDao delegate) {
        this.delegate = delegate;
    }

    public static PlayAnimRecordDataSource wrap(PlayAnimRecordDao delegate) {
        return new PlayAnimRecordDataSource(delegate);
    }


    /**
     * Blocking insert of one play record; it returns the value the DAO's insert produces.
     */
    public long insert(PlayAnimRecordModel settings) throws SQLiteException {
        try {
            return this.delegate.insert(settings);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * The record is captured when this method is called but written only on subscription, and it
     * is written again on each further subscription.
     */
    public Single<Optional<Long>> insertSingle(final PlayAnimRecordModel settings) {
        final PlayAnimRecordDao delegate = this.delegate;

        return Single.<Optional<Long>>create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                Long result = delegate.insert(settings);
                emitter.onSuccess(new Optional<Long>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the records for a scene, filtered by startTime as the DAO's query defines. The list
     * comes back unchanged.
     */
    public List<PlayAnimRecordModel> loadAnim(String scene, long startTime) throws SQLiteException {
        try {
            return this.delegate.loadAnim(scene, startTime);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Same query as loadAnim, run on the io scheduler once per subscriber. A DAO failure arrives
     * through onError.
     */
    public Single<Optional<List<PlayAnimRecordModel>>> loadAnimSingle(final String scene, final long startTime) {
        final PlayAnimRecordDao delegate = this.delegate;

        return Single.<Optional<List<PlayAnimRecordModel>>>create(new SingleOnSubscribe<Optional<List<PlayAnimRecordModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<PlayAnimRecordModel>>> emitter) throws Exception {
                List<PlayAnimRecordModel> list = delegate.loadAnim(scene, startTime);
                emitter.onSuccess(new Optional<List<PlayAnimRecordModel>>(list));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Takes the same scene and startTime pair as loadAnim but returns only the DAO's int count
     * instead of the records.
     */
    public int loadAnimCount(String scene, long startTime) throws SQLiteException {
        try {
            return this.delegate.loadAnimCount(scene, startTime);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Integer>> loadAnimCountSingle(final String scene, final long startTime) {
        final PlayAnimRecordDao delegate = this.delegate;

        return Single.<Optional<Integer>>create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) throws Exception {
                // The int count is boxed to Integer here so that it can be wrapped in Optional,
                // keeping the emitted value non-null.
                Integer result = delegate.loadAnimCount(scene, startTime);
                emitter.onSuccess(new Optional<Integer>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
