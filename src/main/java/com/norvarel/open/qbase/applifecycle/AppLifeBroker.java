package com.norvarel.open.qbase.applifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.platform.log.LogUtils;

/**
 * Application-wide activity callbacks. It counts started activities and logs when the app comes
 * to the front (first start) and goes to the back (last stop).
 */
public class AppLifeBroker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppLifeBroker";

    private static final AppLifeBroker INSTANCE = new AppLifeBroker();

    private int startedCount;

    public static AppLifeBroker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.d(TAG, "created " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            LogUtils.d(TAG, "app to front: " + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            LogUtils.d(TAG, "app to back: " + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.d(TAG, "destroyed " + activity.getLocalClassName());
    }
}
