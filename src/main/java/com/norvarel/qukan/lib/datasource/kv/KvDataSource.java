package com.norvarel.qukan.lib.datasource.kv;

import android.content.SharedPreferences;

/**
 * String reads and removals on one key-value store. Removals are written with apply, so they reach
 * the file in the background but are visible to reads at once.
 */
public class KvDataSource {

    private final SharedPreferences delegate;

    private KvDataSource(SharedPreferences delegate) {
        this.delegate = delegate;
    }

    public static KvDataSource wrap(SharedPreferences store) {
        return new KvDataSource(store);
    }

    public String getString(String key, String defValue) {
        return delegate.getString(key, defValue);
    }

    public void remove(String key) {
        delegate.edit().remove(key).apply();
    }
}
