/*
 * Keeps a static store of the most recent behavior records, capped at 350. Records come from the
 * lifecycle callback and from callers that add items or JSON strings. init registers one
 * ActivityLifecycleCallback and stores the application. The URL key and thread listener setters
 * only take effect after init, because they forward to that callback. Each added item also goes to
 * the optional behavior listener, and getBehaviorMap adds a crash snapshot before it renders the
 * history newest first.
 */
package com.norvarel.behavior;

import android.app.Application;

import com.google.gson.Gson;
import com.norvarel.behavior.item.BehaviorItem;
import com.norvarel.behavior.item.EventBehaviorItem;
import com.norvarel.behavior.item.EventBehaviorModel;
import com.norvarel.behavior.utils.BehaviorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BehaviorRecordManager {

    /**
     * When the store is full, the oldest record is dropped for each new one.
     */
    private static final int MAX_RECORD = 350;
    private static ArrayList<BehaviorItem> behaviorItems = new ArrayList<>();
    private static OnBehaviorListener behaviorListener;
    private static ActivityLifecycleCallback mActivityLifecycleCallback;
    private static Application mApplication;

    /**
     * 行为记录初始化 在applicaton中
     */
    public static synchronized void init(Application application) {
        // Repeated calls register no second callback, but the stored application is replaced each
        // time.
        if (mActivityLifecycleCallback == null) {
            mActivityLifecycleCallback = new ActivityLifecycleCallback();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
        mApplication = application;
    }

    /**
     * 行为记录初始化 在applicaton中
     */
    public static synchronized void init(Application application, OnThreadMonitorListener threadMonitor) {
        // The listener is applied only when the callback is created here. If init already ran,
        // threadMonitor is ignored, so use setOnThreadMonitorListener instead.
        if (mActivityLifecycleCallback == null) {
            mActivityLifecycleCallback = new ActivityLifecycleCallback();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
            mActivityLifecycleCallback.setOnThreadMonitorListener(threadMonitor);
        }
        mApplication = application;
    }

    /**
     * 需要记录的链接url
     */
    public static void setUrlRecordKey(String urlKey) {
        // Keys set before init are silently dropped.
        if (mActivityLifecycleCallback != null)
            mActivityLifecycleCallback.setUrlKey(urlKey);
    }

    /**
     * 记录行为的抛出回调
     */
    public static void setOnBehaviorListener(OnBehaviorListener listener) {
        BehaviorRecordManager.behaviorListener = listener;
    }

    /**
     * 行为监测的抛出回调
     */
    public static void setOnThreadMonitorListener(OnThreadMonitorListener threadListener) {
        if (mActivityLifecycleCallback != null)
            mActivityLifecycleCallback.setOnThreadMonitorListener(threadListener);
    }

    /**
     * 添加对象类型的行为
     */
    public static synchronized void addBehavior(BehaviorItem behaviorItem) {
        if (behaviorItem == null)
            return;
        // At 350 entries the oldest is removed before the add, so the size stays 350. remove(0)
        // shifts every remaining element.
        if (behaviorItems.size() >= MAX_RECORD)
            behaviorItems.remove(0);
        behaviorItems.add(behaviorItem);
        // The listener runs inside the class lock, on the thread that added the item.
        if (behaviorListener != null)
            behaviorListener.onBehaviorAdd(behaviorItem);
    }

    /**
     * 添加字符串类型的行为
     */
    public static void addBehavior(String behavior) {
        // Unparsable JSON is caught and printed, and nothing is added. A record without an event
        // yields a null item and is skipped.
        try {
            EventBehaviorModel model = new Gson().fromJson(behavior, EventBehaviorModel.class);
            if (model == null)
                return;
            EventBehaviorItem eventBehaviorItem = model.getBehaviorItem();
            if (eventBehaviorItem != null)
                addBehavior(eventBehaviorItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<BehaviorItem> getBehavior() {
        // Returns the live list, so changes made by the caller alter the store.
        return behaviorItems;
    }

    public static String getBehaviorAsString() {
        if (behaviorItems.size() == 0)
            return "";
        StringBuffer sb = new StringBuffer();
        // Walks backward so the newest record comes first. Each entry is preceded by "\n", so a
        // non-empty result starts with a newline.
        for (int index = (behaviorItems.size() - 1); index >= 0; index--) {
            sb.append("\n");
            sb.append(behaviorItems.get(index).toString());
        }
        return sb.toString();
    }

    public static Map<String, String> getBehaviorMap() {
        return getBehaviorMap(null);
    }

    public static Map<String, String> getBehaviorMap(Map<String, String> params) {
        if (params == null)
            params = new LinkedHashMap<>();
        // Each call appends a new crash item to the history, so two calls leave two such items.
        addCrashEvent();
        params.put("behaviorHistory", getBehaviorAsString());
        return params;
    }

    private static void addCrashEvent() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Thread=");
        stringBuffer.append(BehaviorUtils.getFileThreads());
        stringBuffer.append("--");
        stringBuffer.append(BehaviorUtils.getMemory());
        stringBuffer.append("--");
        // mApplication is null here if init was never called.
        stringBuffer.append(BehaviorUtils.getAvailMemory(mApplication));
        EventBehaviorItem behaviorItem = new EventBehaviorItem.Builder(EventBehaviorItem.END).extra(stringBuffer.toString()).create();
        addBehavior(behaviorItem);
    }

    public static void clearBehavior() {
        behaviorItems.clear();
    }

}
