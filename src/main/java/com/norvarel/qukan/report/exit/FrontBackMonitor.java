/*
 * Turns activity lifecycle callbacks into app-level foreground and background events and forwards
 * them to registered Callback listeners. foregroundCount counts started activities:
 * enterForeground fires on a start while the count is zero or less, and enterBackground fires on a
 * stop that leaves it at zero or less. Stops during a configuration change go to bufferCount
 * instead, so a rotating activity does not look like the app leaving. Listeners are called in the
 * order they were added.
 */
package com.norvarel.qukan.report.exit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class FrontBackMonitor implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = "FrontBackMonitor";
    private int foregroundCount = 0;
    /**
     * Drops by one for each configuration-change stop and is paid back by the next start, which
     * keeps those stop/start pairs out of foregroundCount.
     */
    private int bufferCount = 0;
    private long appExitTime = 0;
    private int lastPid = 0;

    private List<Callback> callbacks;

    public FrontBackMonitor(){
        callbacks = new LinkedList<>();
    }

    public FrontBackMonitor addListener(Callback callback){
        if (callbacks != null){
            callbacks.add(callback);
        }

        return this;
    }

    public FrontBackMonitor removeListener(Callback callback){
        if (callbacks != null){
            callbacks.remove(callback);
        }

        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (foregroundCount <= 0) {
            enterForeground(activity);
        }

        // Example: a single activity rotates. Its stop takes bufferCount to -1 while
        // foregroundCount stays 1, so no background event fires. The following start sees
        // foregroundCount 1, fires nothing, and returns bufferCount to 0.
        if (bufferCount < 0) {
            bufferCount++;
        } else {
            foregroundCount++;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d(TAG, activity.getLocalClassName() + "=resume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d(TAG, activity.getLocalClassName() + "=paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d(TAG, activity.getLocalClassName() + "=stopped");

        // A stop caused by a configuration change is balanced by the following start
        if (activity.isChangingConfigurations()) {
            bufferCount--;
        } else {
            foregroundCount--;
        }

        // Background is reported only when App.get() is available and no counted activity is still
        // started.
        if (App.get() == null || foregroundCount > 0) return;

        enterBackground(activity);

    }

    private void enterForeground(Activity activity) {
        Logger.d(TAG, "应用进入前台");

        for (Callback callback : callbacks){
            if (callback == null)
                continue;
            callback.enterForeground(activity);
        }
    }

    private void enterBackground(Activity activity) {
        appExitTime = System.currentTimeMillis();
        Logger.d(TAG, "应用进入后台");

        for (Callback callback : callbacks){
            if (callback == null)
                continue;
            callback.enterBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public int getForegroundCount() {
        return foregroundCount;
    }

    private boolean isHotLaunch(){
        int pid = android.os.Process.myPid();
        boolean result = pid == lastPid;
        lastPid = pid;

        Logger.d(TAG, "热启动：" + result);
        return result;
    }

    public interface Callback{
        void enterForeground(Activity activity);
        void enterBackground(Activity activity);
    }
}
