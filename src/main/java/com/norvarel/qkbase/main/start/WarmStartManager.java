/*
 * Keeps start-up config values from a server response and notifies observers per config key.
 * triggerStart parses the JSON, and for each key under "data" it saves the string value to the
 * "mmkv_start" preference file under "start_pre_" + key, then calls every callback registered for
 * that key. Callbacks are grouped first by config key and then by the callback's class name, so
 * each key holds at most one callback per class. getStartOriginalData reads back the last value
 * saved for a key, so a value received earlier can be read later without a callback.
 */
package com.norvarel.qkbase.main.start;

import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WarmStartManager {
    private final static String TAG = "WarmStartManager";
    private static final String MMKV_START = "mmkv_start";
    private final static String MMKV_START_KEY_PRE = "start_pre_";


    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static WarmStartManager sInstance;
    /**
     * Outer map is keyed by config key; inner map is keyed by callback class name. Both are
     * concurrent so registration may overlap with triggerStart.
     */
    private Map<String, Map<String, IStartCallback>> mStartCallbackMap = new ConcurrentHashMap<>();

    public static synchronized WarmStartManager getInstance() {
        if (sInstance == null) {
            sInstance = new WarmStartManager();
        }
        return sInstance;
    }

    /**
     * 注册一个开关变化观察者
     */
    public void registerSwitchChangeCallback(String key, IStartCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, IStartCallback> callbackMap = mStartCallbackMap.get(key);
        if (callbackMap == null) {
            callbackMap = new ConcurrentHashMap<>();
        }
        // Logs whenever the key already has a callback map, even for a different callback class;
        // registration still goes ahead.
        if (mStartCallbackMap.containsKey(key)) {
            LogUtils.e(TAG, "cold start manager has already has key:" + key);
        }
        // Keyed by class name, so registering a second instance of the same class for the same key
        // replaces the first.
        callbackMap.put(callback.getClass().getName(), callback);
        mStartCallbackMap.put(key, callbackMap);
    }

    /**
     * 注销一个开关变化观察者
     */
    public void unregisterSwitchChangeCallback(String key, IStartCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, IStartCallback> callbackMap = mStartCallbackMap.get(key);
        if (callbackMap != null) {
            // Removes whatever callback of that class is stored, which need not be the same
            // instance; the now-empty map stays in place and triggerStart skips it through its
            // size check.
            callbackMap.remove(callback.getClass().getName());
            mStartCallbackMap.put(key, callbackMap);
        }
    }

    public void triggerStart(String responseStr) {
        if (App.isDebug()) {
            Log.i(TAG, "json:" + responseStr);
        }
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            JSONObject configs = jsonObj.optJSONObject("data");
            // If the response has no "data" object, configs is null and keys() throws; the catch
            // below swallows it and nothing is stored.
            Iterator<String> it = configs.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = configs.getString(key);
                if (App.isDebug()) {
                    Log.e(TAG, "warm start triggerStart, key:" + key + ", value:" + value);
                }
                // The value is saved before observers run, so a callback that calls
                // getStartOriginalData(key) already sees the new value.
                PreferenceUtil.putString(App.get(), MMKV_START, MMKV_START_KEY_PRE + key, value);

                Map<String, IStartCallback> callbackMap = mStartCallbackMap.get(key);
                if (callbackMap != null && callbackMap.size() > 0) {
                    // An exception thrown by a callback ends the whole loop, so keys after it are
                    // neither stored nor dispatched; keys before it stay saved.
                    for (IStartCallback itemCallback : callbackMap.values()) {
                        itemCallback.configChanged(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "got exception :", e);
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取原生启动配置
     */
    public String getStartOriginalData(String key) {
        // Returns "" when nothing has been saved for this key.
        return PreferenceUtil.getString(App.get(), MMKV_START, MMKV_START_KEY_PRE + key, "");
    }


}
