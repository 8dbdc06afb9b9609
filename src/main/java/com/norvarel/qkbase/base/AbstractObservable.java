package com.norvarel.qkbase.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds observers; subclasses walk mObservers.values() to notify them. An observer registered
 * twice is kept once.
 */
public abstract class AbstractObservable<T> {

    protected final Map<T, T> mObservers = new ConcurrentHashMap<>();

    public void registerObserver(T observer) {
        mObservers.put(observer, observer);
    }

    public void unregisterObserver(T observer) {
        mObservers.remove(observer);
    }
}
