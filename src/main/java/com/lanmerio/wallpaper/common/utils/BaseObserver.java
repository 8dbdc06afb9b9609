package com.lanmerio.wallpaper.common.utils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that only needs onNext. Errors are logged and then end the request like a completion,
 * so the work callers put in onComplete (finishing a refresh, showing the empty view) runs after a
 * failure too; override onError to react to errors themselves.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed", e);
        onComplete();
    }

    @Override
    public void onComplete() {
    }
}
