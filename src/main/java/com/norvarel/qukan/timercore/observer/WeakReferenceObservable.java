/*
 * Keeps observers through weak references, so registration alone does not keep an observer
 * reachable, and provides add, lookup and removal for subclasses that iterate mObservers
 * themselves. indexOf and contains do not lock, so callers hold the mObservers lock first, as the
 * register, isRegistered and unregister methods do.
 */
package com.norvarel.qukan.timercore.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Weak Ref -- Observable ,
 * A Pattern to avoid memory leak
 *
 * @param <T> observer type
 */

public class WeakReferenceObservable<T> {

    final List<WeakReference<T>> mObservers = new ArrayList<>();


    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        if (isRegistered(observer)) {
            return;
        }
        synchronized (mObservers) {
            // Rechecked under the lock, because another thread may register the same observer
            // after the unlocked isRegistered check.
            if (contains(observer)) {
                return;
            }
            mObservers.add(new WeakReference<>(observer));
        }
    }

    public boolean isRegistered(T observer) {
        if (observer == null) {
            return false;
        }
        synchronized (mObservers) {
            return contains(observer);
        }
    }

    public boolean contains(T observer) {
        return indexOf(observer) >= 0;
    }

    /**
     * Matches with equals and removes null or cleared entries while scanning, so the returned
     * index is valid for the pruned list. For example, with [A, cleared, B], looking up B passes A
     * (ret 1), removes the cleared entry and returns 1. The list is now [A, B], so remove(1) drops
     * B.
     */
    public int indexOf(T observer) {
        int ret = 0;
        for (Iterator<WeakReference<T>> iterator = mObservers.iterator(); iterator.hasNext();) {
            WeakReference<T> ref = iterator.next();
            if (ref == null) {
                iterator.remove();
                continue;
            }
            T value = ref.get();
            if (value == null) {
                iterator.remove();
                continue;
            }
            if (value.equals(observer)) {
                return ret;
            }
            ret ++;
        }
        return -1;
    }

    public T getObserver(WeakReference<T> ref) {
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            int index = indexOf(observer);
            if (index == -1) {
                return;
            }
            mObservers.remove(index);
        }
    }


    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
