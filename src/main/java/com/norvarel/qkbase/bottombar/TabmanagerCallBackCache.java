/*
 * Holds one shared, eagerly created list of TabManagerMsgCallback objects. Callers reach it
 * through get() and then add to, clear or read the list. It is a CopyOnWriteArrayList, so a loop
 * over it sees a stable snapshot while other threads add.
 */
package com.norvarel.qkbase.bottombar;

import android.support.annotation.Keep;

import com.norvarel.qkbase.main.TabManagerMsgCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class TabmanagerCallBackCache {
    private static TabmanagerCallBackCache INSTANCE = new TabmanagerCallBackCache();

    private List<TabManagerMsgCallback> callbacks = new CopyOnWriteArrayList<>();

    public static TabmanagerCallBackCache get() {
        return INSTANCE;
    }

    private TabmanagerCallBackCache() {

    }

    /**
     * There is no duplicate check, so adding the same callback twice stores it twice.
     */
    public void addCallBack(TabManagerMsgCallback callback) {
        callbacks.add(callback);
    }

    public void clear() {
        callbacks.clear();
    }

    /**
     * Returns the live list itself, not a copy, so anything added or removed through it changes
     * the cache.
     */
    public List<TabManagerMsgCallback> getCacheList() {
        return callbacks;
    }
}
