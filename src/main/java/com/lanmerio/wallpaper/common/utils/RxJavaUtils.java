package com.lanmerio.wallpaper.common.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.lanmerio.wallpaper.common.api.WPApiResult;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class RxJavaUtils {

    /**
     * Work upstream runs on the io pool, results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedules() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps the envelope. A result that is not a success ends the stream with an error carrying
     * the server's code and message.
     */
    public static <T> Function<WPApiResult<T>, T> applyApiResult() {
        return result -> {
            if (!result.isSuccess()) {
                throw new IllegalStateException("api error " + result.getCode() + ": " + result.getMessage());
            }
            return result.getResult();
        };
    }

    /**
     * Completes the stream when the owner is destroyed. Must be called on the main thread.
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(LifecycleOwner owner) {
        final BehaviorSubject<Lifecycle.Event> events = BehaviorSubject.create();
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> events.onNext(event));
        return RxLifecycle.bindUntilEvent(events, Lifecycle.Event.ON_DESTROY);
    }
}
