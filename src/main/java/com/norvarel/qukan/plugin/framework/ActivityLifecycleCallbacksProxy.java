/*
 * Stands in as a single activity lifecycle listener and fans each event out to a list of real
 * listeners. At construction it reads the current Application's own mActivityLifecycleCallbacks
 * list by reflection; if that yields null, it falls back to the static list filled through
 * addManuallyRegisteredLifecycleCallbacks. Every on* method takes a snapshot of the chosen list
 * and calls each listener in it in order.
 */
package com.norvarel.qukan.plugin.framework;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.qukan.plugin.utils.Reflector;

import java.util.ArrayList;

/**
 * 代理 Activity 生命周期监听
 */
public class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all instances and guarded by locking on the list itself; it is used only when the
     * reflected list is null.
     */
    static final ArrayList<Application.ActivityLifecycleCallbacks> sActivityLifecycleCallbacks = new ArrayList<>();

    /**
     * Resolved once per instance when it is created, so ActivityThread.currentApplication() must
     * already be set by then; later additions to the Application's list are still seen because the
     * same list object is kept.
     */
    final ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
            (ArrayList<Application.ActivityLifecycleCallbacks>)
                    Reflector.QuietReflector.with(ActivityThread.currentApplication())
                            .field("mActivityLifecycleCallbacks")
                            .get();

    /**
     * 添加手动注册的 activity 生命周期监听
     * @param callbacks 生命周期监听器
     */
    public static void addManuallyRegisteredLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        synchronized (sActivityLifecycleCallbacks) {
            sActivityLifecycleCallbacks.add(callbacks);
        }
    }

    /**
     * 移除手动注册的 activity 生命周期监听
     * @param callbacks 生命周期监听器
     */
    public static void removeManuallyRegisteredLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        synchronized (sActivityLifecycleCallbacks) {
            sActivityLifecycleCallbacks.remove(callbacks);
        }
    }

    Object[] collectActivityLifecycleCallbacks() {
        ArrayList<Application.ActivityLifecycleCallbacks> listeners = mActivityLifecycleCallbacks != null ? mActivityLifecycleCallbacks : sActivityLifecycleCallbacks;
        if (listeners == null) return null;
        Object[] callbacks = null;
        // Locking the list and copying it lets listeners register or unregister during dispatch
        // without disturbing the loop; Application locks this same list object when it registers
        // callbacks.
        synchronized (listeners) {
            // An empty list yields null rather than an empty array, which the on* methods treat as
            // nothing to call.
            if (listeners.size() > 0) {
                callbacks = listeners.toArray();
            }
        }
        return callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each event collects again, so a listener removed during an earlier event is not called
        // for later ones, while one removed mid-dispatch still gets the current event.
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivitySaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityDestroyed(activity);
            }
        }
    }

}
