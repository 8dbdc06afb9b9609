package com.norvarel.qukan.plugin.utils;

import java.util.Map;

public class CollectionUtil {

    /**
     * True for null or empty.
     */
    public static boolean checkEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
