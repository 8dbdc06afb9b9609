package com.norvarel.framework.core.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store on MMKV. Calls without an id use the default MMKV; calls with an id use the
 * MMKV of that id. MMKV.initialize must have run (the application does it in onCreate).
 */
public class MmkvUtil {

    private static final MmkvUtil INSTANCE = new MmkvUtil();

    public static MmkvUtil getInstance() {
        return INSTANCE;
    }

    private MMKV mmkv() {
        return MMKV.defaultMMKV();
    }

    public String getString(String key) {
        return mmkv().decodeString(key, "");
    }

    public String getString(String key, String def) {
        return mmkv().decodeString(key, def);
    }

    public String getString(String id, String key, String def) {
        return MMKV.mmkvWithID(id).decodeString(key, def);
    }

    public void putString(String key, String value) {
        mmkv().encode(key, value);
    }

    public void putString(String id, String key, String value) {
        MMKV.mmkvWithID(id).encode(key, value);
    }

    public boolean getBoolean(String key) {
        return mmkv().decodeBool(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return mmkv().decodeBool(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mmkv().encode(key, value);
    }

    public void putInt(String key, int value) {
        mmkv().encode(key, value);
    }

    public void putLong(String key, long value) {
        mmkv().encode(key, value);
    }
}
