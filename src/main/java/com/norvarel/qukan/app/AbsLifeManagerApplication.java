/*
 * Application base class that can route activity lifecycle callback registration to a
 * LifeCallbackManager instead of to itself. When a manager is set, register and unregister calls
 * go to it; otherwise the standard Application behavior applies. Set the manager before any
 * registration so that register and unregister calls reach the same target.
 */
package com.norvarel.qukan.app;

import android.app.Application;
import android.content.Context;

/**
 * Application 基类
 */

public class AbsLifeManagerApplication extends Application implements BaseApplication {

    private LifeCallbackManager manager;

    public void setLifeCallbackManager(LifeCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void startProcessEnd() {
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (manager != null) {
            manager.registerActivityLifecycleCallbacks(callback);
        } else {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (manager != null) {
            manager.unregisterActivityLifecycleCallbacks(callback);
        } else {
            super.unregisterActivityLifecycleCallbacks(callback);
        }
    }
}
