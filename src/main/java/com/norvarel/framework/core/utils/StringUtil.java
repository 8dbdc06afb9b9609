package com.norvarel.framework.core.utils;

public class StringUtil {

    /**
     * Parses a decimal int; text that is not a number gives 0.
     */
    public static int getInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
