/*
 * Gives DataPvModel rows the same two access styles as the other wrappers in this package. The
 * blocking calls forward to a DataPvDao and rethrow any SQLiteException as a new one with the same
 * message. The Single variants run the same call on the io scheduler at subscription time and emit
 * the result inside Optional. Callers can store a record, check whether a matching one exists, and
 * delete records older than a cutoff.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.DataPvModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class DataPvDataSource {

    private final DataPvDao delegate;

    private DataPvDataSource(@NonNull DataPvDao delegate) {
        this.delegate = delegate;
    }

    public static DataPvDataSource wrap(DataPvDao dataPvDao) {
        return new DataPvDataSource(dataPvDao);
    }

    public long insert(DataPvModel dataPvModel) throws SQLiteException {
        try {
            return delegate.insert(dataPvModel);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(DataPvModel dataPvModel) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = delegate.insert(dataPvModel);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * All four keys go to the DAO together. Which columns must match, and whether null matches
     * anything, is set by the DAO query.
     */
    public boolean exist(String memberId, int pageSource, String contentId, String menuId) throws SQLiteException {
        try {
            return delegate.exist(memberId, pageSource, contentId, menuId);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * A false answer is still a success and arrives through onSuccess; only a database failure
     * reaches onError.
     */
    public Single<Optional<Boolean>> existSingle(final String memberId, final int pageSource,final String contentId, final String menuId) {
        return Single.create(new SingleOnSubscribe<Optional<Boolean>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Boolean>> emitter) {
                Boolean result = delegate.exist(memberId, pageSource, contentId, menuId);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * time is a long cutoff passed unchanged; the int returned comes straight from the DAO.
     */
    public int deleteItemsBefore(long time) throws SQLiteException {
        try {
            return delegate.deleteItemsBefore(time);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Each subscription reruns the delete on an io thread, so subscribing twice issues two
     * deletes.
     */
    public Single<Optional<Integer>> deleteItemsBeforeSingle(final long time) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.deleteItemsBefore(time);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
