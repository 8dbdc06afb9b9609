/*
 * Process-wide dispatcher that routes page lifecycle events to observers keyed by an integer page
 * id. Nothing is registered or delivered until init is called with enableHostState true. That call
 * also installs the activity callbacks, which in turn install fragment callbacks, so lifecycle
 * events flow into notifyHostStateChanged on their own. Host code reports the remaining states
 * (visibility, scrolling, view recycling) through the notify helpers. Observers are held weakly by
 * the base class, so a registration does not keep an observer alive.
 */
package com.norvarel.qukan.hoststate;

import android.app.Application;
import android.view.View;

import com.norvarel.qukan.hoststate.callback.ActivityLifecycleCallbacksInner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HostStateObservable extends WeakReferenceObservable<IHostStateObserver> {

    private static class HostStateObservableHolder {
        private static HostStateObservable sInstance =  new HostStateObservable();
    }

    /**
     * Holder-class idiom: the instance is created the first time getInstance runs, and class
     * initialization makes that creation thread-safe.
     */
    public static HostStateObservable getInstance() {
        return HostStateObservableHolder.sInstance;
    }

    //如果禁用的话，不需要执行注册逻辑
    private boolean mEnableHostState;

    private HostStateObservable() {

    }

    /**
     * While the feature is disabled, register and unregister do nothing; an observer registered
     * before init(app, true) is not kept and has to register again afterwards.
     */
    @Override
    public void registerObserver(int key, IHostStateObserver observer) {
        if (mEnableHostState) {
            super.registerObserver(key, observer);
        }
    }

    @Override
    public void unregisterObserver(int key, IHostStateObserver observer) {
        if (mEnableHostState) {
            super.unregisterObserver(key, observer);
        }
    }

    public void init(Application app) {
        init(app, false);
    }

    /**
     * Each call with true adds another ActivityLifecycleCallbacksInner, so calling it twice would
     * deliver every lifecycle event twice; activities created before this call are not seen.
     */
    public void init(Application app, boolean enableHostState) {
        mEnableHostState = enableHostState;
        if (mEnableHostState) {
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksInner());
        }
    }

    public void notifyHostStateChanged(int id, HostStateData data) {
        // The whole dispatch holds the same lock the base class uses, so other threads cannot add
        // or remove observers mid-delivery; the lock is reentrant, so an observer may unregister
        // from inside its own callback.
        synchronized (mObservers) {
            if (!mEnableHostState) {
                return;
            }

            ArrayList<WeakReference<IHostStateObserver>> observers = mObservers.get(id);
            if (observers == null || observers.size() == 0) {
                return;
            }

            // Iterate a snapshot: an observer that unregisters during onHostStateChanged changes
            // the live list, which would otherwise throw ConcurrentModificationException.
            ArrayList<WeakReference<IHostStateObserver>> copy = new ArrayList<>(observers);
            for (WeakReference<IHostStateObserver> w: copy) {
                if (w == null) {
                    continue;
                }

                // Cleared references are skipped here, not removed; indexOf prunes them on a later
                // scan.
                IHostStateObserver tmp = w.get();
                if (tmp == null) {
                    continue;
                }

                // A throwing observer is logged and skipped so the rest still receive the event.
                try {
                    tmp.onHostStateChanged(id, data);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the resume event from the activity callbacks, this one carries the caller's
     * visibility flag instead of the default true.
     */
    public void notifyPageResume(int id, boolean isVisibleToUser) {
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_RESUME);
        data.setPageVisible(isVisibleToUser);
        notifyHostStateChanged(id, data);
    }

    public void notifyPagePause(int id) {
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_PAUSE);
        notifyHostStateChanged(id, data);
    }

    public void notifyPageVisibleToUser(int id, boolean isVisibleToUser) {
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_VISIBLE_TO_USER);
        data.setPageVisible(isVisibleToUser);

        notifyHostStateChanged(id, data);
    }

    public void notifyPageScrolled(int id) {
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_SCROLLED);
        notifyHostStateChanged(id, data);
    }

    /**
     * The view is stored weakly in the event, so observers have to check the reference for null
     * before use.
     */
    public void notifyViewRecycled(int id, View view) {
        HostStateData data = new HostStateData(HostStateData.STATE_VIEW_RECYCLED);
        data.setView(view);
        notifyHostStateChanged(id, data);
    }
}
