/*
 * Holds process-wide string extras in a concurrent map. addExtra ignores empty keys and stores a
 * null or empty value as "", while getExtra returns null for a key never added.
 */
package com.norvarel.qukan.ad;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ADExtrasCache {
    private static final ConcurrentHashMap<String,String> extras = new ConcurrentHashMap();

    public static void addExtra(String key,String value){
        if (TextUtils.isEmpty(key))return;
        if (TextUtils.isEmpty(value)) value = "";
        extras.put(key,value);
    }

    public static String getExtra(String key){
        return extras.get(key);
    }
}
