/*
 * Holds a Parcelable model that a subclass builds from a Uri, a Bundle or a Parcel, and keeps
 * weakly held observers that it notifies of data and status changes. Notifications copy the live
 * observers under the object's lock and then call them outside it. Parcelling writes only the
 * model's class name and the model itself, so status, the restored flag and extras do not travel
 * with it; extras and observers are also transient.
 */
package com.norvarel.qukan.mvp.imp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.mvp.Model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseModelCtrl<M extends Parcelable> implements Model, Parcelable {

    /**
     * Weak references, so registering does not keep an observer alive; cleared entries are skipped
     * when read but stay in the list.
     */
    private transient List<WeakReference<ModelObserver>> observers = new ArrayList<>();
    private int status = 0;
    private transient Bundle extras;
    private M model;
    private boolean restored;

    public BaseModelCtrl(Uri uri) {
        model = createModelByUri(uri);
    }

    public BaseModelCtrl(Bundle bundle) {
        model = createModelByBundle(bundle);
    }

    protected abstract M createModelByBundle(Bundle bundle);

    protected abstract M createModelByUri(Uri uri);

    /**
     * Reads in the order writeToParcel writes, class name then model, using that class's loader;
     * if the class is missing the exception is printed and model stays null.
     */
    protected BaseModelCtrl(Parcel in) {
        String aClass = in.readString();
        try {
            model = in.readParcelable(Class.forName(aClass).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getStatus() {
        return status;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public boolean isRestored() {
        return restored;
    }

    @Override
    public void setRestored() {
        restored = true;
    }

    /**
     * Notifies every live observer with an event built from the current time, 0 and load_end.
     */
    public void loadEnd() {
        notifyDataChanged(new ModelChangeEvent(System.currentTimeMillis(), 0, "load_end"));
    }

    public void loadNext(Context context) {

    }

    public void destroy() {
        stopLoad();
    }

    public void stopLoad() {

    }

    /**
     * Copying under the lock lets an observer register or unregister from its callback without a
     * ConcurrentModificationException, and the callbacks run without holding the lock.
     */
    protected void notifyDataChanged(ModelChangeEvent event) {
        ModelObserver[] observers;
        synchronized (this) {
            observers = new ModelObserver[getObservers().size()];
            getObservers().toArray(observers);
        }

        for (ModelObserver observer : observers) {
            observer.onDataChanged(event);
        }
    }

    protected void notifyStatusChanged(int oldStatus, int newStatus) {
        ModelObserver[] observers;
        synchronized (this) {
            observers = new ModelObserver[getObservers().size()];
            getObservers().toArray(observers);
        }

        for (ModelObserver observer : observers) {
            observer.onStatusChanged(new ModelStatusChangeEvent(oldStatus, newStatus));
        }
    }

    /**
     * Null and already-present observers are ignored, so a second registration adds nothing.
     */
    @Override
    public void registerModelObserver(ModelObserver observer) {
        synchronized (this) {
            if (observer == null || getObservers().contains(observer)) {
                return;
            }
            getObserversRef().add(new WeakReference<ModelObserver>(observer));
        }
    }

    /**
     * Returns when the observer is not live; otherwise removes the first reference to this same
     * instance.
     */
    @Override
    public void unregisterModelObserver(ModelObserver observer) {
        synchronized (this) {
            if (!getObservers().contains(observer)) {
                return;
            }
            WeakReference<ModelObserver> target = null;
            for (WeakReference<ModelObserver> ref : getObserversRef()) {
                if (ref.get() == observer) {
                    target = ref;
                    break;
                }
            }
            if (target != null) {
                getObserversRef().remove(target);
            }
        }
    }

    /**
     * Returns a fresh list of strong references to observers not yet collected.
     */
    private List<ModelObserver> getObservers() {
        List<ModelObserver> hardRefs = new ArrayList<>();
        synchronized (this) {
            if (observers == null)
                observers = new ArrayList<>();
            Iterator<WeakReference<ModelObserver>> it = observers.iterator();
            while (it.hasNext()) {
                ModelObserver of = it.next().get();
                if (of == null)
                    continue;
                hardRefs.add(of);
            }
        }

        return hardRefs;
    }

    /**
     * Returns the backing list itself; register and unregister change it only while holding the
     * lock.
     */
    private List<WeakReference<ModelObserver>> getObserversRef() {
        synchronized (this) {
            if (observers == null)
                observers = new ArrayList<>();
            return observers;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(model.getClass().getName());
        parcel.writeParcelable(model, i);
    }
}
