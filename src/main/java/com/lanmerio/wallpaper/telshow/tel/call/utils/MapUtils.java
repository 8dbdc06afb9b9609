package com.lanmerio.wallpaper.telshow.tel.call.utils;

import java.util.HashMap;

/**
 * Builds the key-value map of a report event: MapUtils.init().put(k, v).put(k2, v2).build().
 */
public class MapUtils {

    private final HashMap<String, String> map = new HashMap<>();

    public static MapUtils init() {
        return new MapUtils();
    }

    public MapUtils put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public HashMap<String, String> build() {
        return map;
    }
}
