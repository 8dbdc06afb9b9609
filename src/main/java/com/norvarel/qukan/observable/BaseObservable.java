/*
 * Keeps a list of observers of type T in mObservers, which subclasses can read. Registering,
 * checking and removing all lock that list, so calls from several threads see one consistent set.
 * Null observers are rejected with IllegalArgumentException, and an observer is held at most once.
 */
package com.norvarel.qukan.observable;

import java.util.ArrayList;

public abstract class BaseObservable<T> {
    protected final ArrayList<T> mObservers = new ArrayList<>();

    public void registerObserver(T obj) {
        if (obj == null) {
            throw new IllegalArgumentException("The observer is null.");
        } else if (!isRegistered(obj)) {
            synchronized (this.mObservers) {
                if (this.mObservers.contains(obj)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Observer ");
                    stringBuilder.append(obj);
                    stringBuilder.append(" is already registered.");
                    throw new IllegalStateException(stringBuilder.toString());
                }

                this.mObservers.add(obj);
            }

        }
    }

    public boolean isRegistered(T mObserver) {
        if (mObserver == null) {
            throw new IllegalArgumentException("The observer is null.");
        } else {
            synchronized (this.mObservers) {
                return this.mObservers.contains(mObserver);
            }
        }
    }

    public void unregisterObserver(T mObserver) {
        if (mObserver == null) {
            throw new IllegalArgumentException("The observer is null.");
        } else {
            synchronized (this.mObservers) {
                // Removing an observer that is not registered changes nothing.
                this.mObservers.remove(mObserver);
            }
        }
    }

    public void unregisterAll() {
        synchronized (this.mObservers) {
            this.mObservers.clear();
        }
    }
}
