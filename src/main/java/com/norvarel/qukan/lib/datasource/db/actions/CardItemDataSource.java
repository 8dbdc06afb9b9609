/*
 * Wraps a CardItemDao so every card-item database operation can be called in two ways: blocking,
 * or as an RxJava Single. Each blocking method forwards to the DAO. It catches any SQLiteException
 * and throws a new SQLiteException that carries only the original message. Each method ending in
 * Single makes the same DAO call, but only when subscribed and on the io scheduler, and emits the
 * result wrapped in Optional. The only state is the DAO handed to wrap, and every method shares
 * it.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.qukan.lib.datasource.api.Optional;
import com.norvarel.qukan.lib.datasource.db.entities.CardItemModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardItemDataSource {

    private final CardItemDao delegate;

    /**
     * Private, so wrap is the only way to build an instance. The annotation marks delegate as
     * required, but nothing here checks it for null.
     */
    private CardItemDataSource(@NonNull CardItemDao delegate) {
        this.delegate = delegate;
    }

    public static CardItemDataSource wrap(CardItemDao delegate) {
        return new CardItemDataSource(delegate);
    }

    /**
     * Returns the long id the DAO reports. The new exception keeps the message, so callers still
     * catch SQLiteException, but its stack trace starts in this wrapper rather than inside the
     * DAO.
     */
    public long insert(CardItemModel cardItem) throws SQLiteException {
        try {
            return delegate.insert(cardItem);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Nothing touches the database until something subscribes, and each subscription runs the
     * insert again on an io thread. Single.create routes an exception thrown inside subscribe to
     * onError, so subscribers handle database failures there, not with try/catch.
     */
    public Single<Optional<Long>> insertSingle(CardItemModel cardItem) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = delegate.insert(cardItem);
                // RxJava 2 rejects null passed to onSuccess, so the result is always wrapped in
                // Optional before it is emitted.
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Hands the whole list to one DAO call and returns the list of ids it reports. An empty list
     * still goes to the DAO unchanged.
     */
    public List<Long> addCardItems(List<CardItemModel> list) throws SQLiteException {
        try {
            return delegate.addCardItems(list);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * Same as addCardItems, but deferred to an io thread and repeated on every subscription.
     */
    public Single<Optional<List<Long>>> addCardItemsSingle(List<CardItemModel> list) {
        return Single.create(new SingleOnSubscribe<Optional<List<Long>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<Long>>> emitter) {
                List<Long> result = delegate.addCardItems(list);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Passes the model through unchanged; which row counts as a match is decided by the DAO.
     */
    public int deleteCardItem(CardItemModel cardItem) throws SQLiteException {
        try {
            return delegate.deleteCardItem(cardItem);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteCardItemSingle(CardItemModel cardItem) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.deleteCardItem(cardItem);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the int the DAO reports for clearing the whole table; memberId is not involved here.
     */
    public int clearTable() throws SQLiteException {
        try {
            return delegate.clearTable();
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Integer>> clearTableSingle() {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.clearTable();
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Forwards memberId as given. Any null or empty handling happens in the DAO query.
     */
    public int clearUser(String memberId) throws SQLiteException {
        try {
            return delegate.clearUser(memberId);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<Integer>> clearUserSingle(String memberId) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = delegate.clearUser(memberId);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The timestamp is forwarded as a raw long; how it filters rows is defined by the DAO query.
     */
    public List<CardItemModel> loadCardItemsLiveDuringTimestamp(long timestamp) throws SQLiteException {
        try {
            return delegate.loadCardItemsLiveDuringTimestamp(timestamp);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    public Single<Optional<List<CardItemModel>>> loadCardItemsLiveDuringTimestampSingle(long timestamp) {
        return Single.create(new SingleOnSubscribe<Optional<List<CardItemModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<CardItemModel>>> emitter) {
                List<CardItemModel> result = delegate.loadCardItemsLiveDuringTimestamp(timestamp);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The arguments reach the DAO in the same order, memberId first, then timestamp.
     */
    public List<CardItemModel> loadCardItemsLiveDuringTimestampWithMemberId(String memberId, long timestamp) throws SQLiteException {
        try {
            return delegate.loadCardItemsLiveDuringTimestampWithMemberId(memberId, timestamp);
        } catch (SQLiteException sqle) {
            throw new SQLiteException(sqle.getMessage());
        }
    }

    /**
     * A successful load, even one yielding an empty list, arrives through onSuccess; only failures
     * reach onError.
     */
    public Single<Optional<List<CardItemModel>>> loadCardItemsLiveDuringTimestampWithMemberIdSingle(String memberId, long timestamp) {
        return Single.create(new SingleOnSubscribe<Optional<List<CardItemModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<CardItemModel>>> emitter) {
                List<CardItemModel> result = delegate.loadCardItemsLiveDuringTimestampWithMemberId(memberId, timestamp);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
