/*
 * Forwards activity lifecycle callback registration to a system Application supplied through
 * setSysApplication. Until that is set, both register and unregister do nothing, so callbacks
 * passed in too early are dropped rather than queued.
 */
package com.norvarel.qukan.app;

import android.app.Application;

/**
 * 将 ActivityLifecycleCallbacks 注册到系统 Application 的管理类
 */

public class LifeCallbackManager {

    private Application sysApplication;

    public void setSysApplication(Application app) {
        this.sysApplication = app;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (sysApplication != null) {
            sysApplication.registerActivityLifecycleCallbacks(callback);
        }
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (sysApplication != null) {
            sysApplication.unregisterActivityLifecycleCallbacks(callback);
        }
    }
}
