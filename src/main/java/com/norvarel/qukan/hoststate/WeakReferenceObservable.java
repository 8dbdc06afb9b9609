/*
 * Registry mapping an int id to a list of weakly held observers, with every access to the map and
 * lists serialized on mObservers. Registration ignores null and observers already present by
 * equals, and lookups prune cleared references as they scan, so lists shrink lazily rather than
 * when objects are collected. HostStateObservable locks the same map while dispatching.
 */
package com.norvarel.qukan.hoststate;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakReferenceObservable<T> {

    /**
     * SparseArray avoids boxing the int keys; an id's list is created on first registration and
     * stays in the map, possibly empty, until unregisterAll.
     */
    protected final SparseArray<ArrayList<WeakReference<T>>> mObservers = new SparseArray<>();

    public void registerObserver(int id, T observer) {
        if (observer == null) {
            return;
        }

        synchronized (mObservers) {
            // The duplicate check runs under the same lock as the add, so two threads cannot both
            // register the same observer for one id.
            if (isRegistered(id, observer)) {
                return;
            }

            ArrayList<WeakReference<T>> observers = mObservers.get(id);
            if (observers == null) {
                observers = new ArrayList<>();
                mObservers.put(id, observers);
            }

            observers.add(new WeakReference<>(observer));
        }
    }

    public void unregisterObserver(int id, T o) {
        if (o == null) {
            return;
        }

        synchronized (mObservers) {
            ArrayList<WeakReference<T>> observers = mObservers.get(id);
            int index = indexOf(observers, o);
            if (index == -1) {
                return;
            }

            observers.remove(index);
        }
    }

    public boolean isRegistered(int id, T observer) {
        if (observer == null) {
            return false;
        }

        synchronized (mObservers) {
            ArrayList<WeakReference<T>> observers = mObservers.get(id);
            return contains(observers, observer);
        }
    }

    private boolean contains(ArrayList<WeakReference<T>> observers, T o) {
        return indexOf(observers, o) >= 0;
    }

    /**
     * Returns the position of o in the list as it stands after pruning, which is what
     * remove(index) needs. Example: for [cleared, A, B] and o = B, the cleared entry is removed, A
     * moves idx to 1, B matches and 1 is returned; the list is now [A, B] and remove(1) drops B.
     * Entries after the match are left unscanned.
     */
    private int indexOf(ArrayList<WeakReference<T>> observers, T o) {
        if (observers == null || o == null) {
            return -1;
        }

        int idx = 0;
        for (Iterator<WeakReference<T>> iterator = observers.iterator(); iterator.hasNext(); ) {
            WeakReference<T> w = iterator.next();
            if (w == null) {
                iterator.remove();
                continue;
            }
            T tmp = w.get();
            if (tmp == null) {
                iterator.remove();
                continue;
            }

            // Matching uses equals, so two distinct observers that compare equal count as one
            // registration.
            if (tmp.equals(o)) {
                return idx;
            }
            idx++;
        }

        return -1;
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
