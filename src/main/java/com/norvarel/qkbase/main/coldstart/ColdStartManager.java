/*
 * Stores cold-start configuration that arrives as one JSON object and notifies listeners for each
 * key. triggerColdStart writes each top-level value under a prefixed key, then calls every
 * callback registered for that key. Depending on ColdSwitch.IO_OTHER, the value goes into one of
 * sixteen hash-chosen preference files or into one shared file. getColdStartOriginalData reads the
 * hashed file first and falls back to the shared file. The manager is a lazily created singleton,
 * and its callbacks live in concurrent maps.
 */
package com.norvarel.qkbase.main.coldstart;

import android.text.TextUtils;

import com.norvarel.ColdSwitch;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ColdStartManager {

    private static final String TAG = "ColdStartManager";

    private static ColdStartManager sInstance;
    /**
     * Maps a config key to its callbacks, indexed by class name, so a second instance of the same
     * class registered for a key replaces the first.
     */
    private Map<String, Map<String, IColdStartCallback>> mColdStartCallbackMap = new ConcurrentHashMap<>();
    private static final String MMKV_COLD_START = "mmkv_cold_start";
    private static final String MMKV_COLD_START_KEY_PRE = "cold_start_pre_";
    private static final int XOR_LIMIT = 16;

    public static synchronized ColdStartManager getInstance() {
        if (sInstance == null) {
            sInstance = new ColdStartManager();
        }
        return sInstance;
    }

    public void registerSwitchChangeCallback(String key, IColdStartCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, IColdStartCallback> map = mColdStartCallbackMap.get(key);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        // This only logs when the key already has callbacks; registration still goes ahead and
        // adds to the existing map.
        if (mColdStartCallbackMap.containsKey(key)) {
            LogUtils.e(TAG,"cold start manager has already has key:"+key);
        }
        map.put(callback.getClass().getName(), callback);
        mColdStartCallbackMap.put(key, map);
    }

    public void unregisterSwitchChangeCallback(String key, IColdStartCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, IColdStartCallback> map = mColdStartCallbackMap.get(key);
        if (map != null) {
            map.remove(callback.getClass().getName());
            mColdStartCallbackMap.put(key, map);
        }
    }

    /**
     * Any exception from parsing or storing ends the loop. Keys already handled stay stored and
     * notified, and the rest are skipped. The stack trace is printed only in debug builds.
     */
    public void triggerColdStart(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                //存储冷启动下发的配置
                if (ColdSwitch.IO_OTHER) {
                    String coldStartKey = MMKV_COLD_START_KEY_PRE + key;
                    PreferenceUtil.putString(App.get(),
                            getMmkvByKey(coldStartKey),
                            coldStartKey,
                            value);
                } else {
                    PreferenceUtil.putString(App.get(), MMKV_COLD_START,
                            MMKV_COLD_START_KEY_PRE + key,
                            value);
                }

                // Callbacks run on the calling thread, each right after its value is stored.
                Map<String, IColdStartCallback> map = mColdStartCallbackMap.get(key);
                if (map != null && map.size() > 0) {
                    for (IColdStartCallback callback : map.values()) {
                        callback.configChanged(key, value);
                    }
                }
            }
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public String getColdStartOriginalData(String key) {
        String value = null;
        if (ColdSwitch.IO_OTHER) {
            String coldStartKey = MMKV_COLD_START_KEY_PRE + key;
            value = PreferenceUtil.getString(App.get(),
                    getMmkvByKey(coldStartKey), coldStartKey, null);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        //如果新mmkv没有再去之前的老mmkv中拿一次数据
        value = PreferenceUtil.getString(App.get(), MMKV_COLD_START,
                MMKV_COLD_START_KEY_PRE + key, null);
        return value;
    }

    /**
     * Picks a file from the key's hash modulo 16, with abs folding negative remainders. For
     * example, a hash of -37 gives -5, then 5, so the file is "mmkv_cold_start_5". The suffix is
     * always between 0 and 15.
     */
    private String getMmkvByKey(String key) {
        int xor = Math.abs(key.hashCode() % XOR_LIMIT);
        return MMKV_COLD_START + "_" + xor;
    }
}
