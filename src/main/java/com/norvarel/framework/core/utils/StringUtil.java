package com.norvarel.framework.core.utils;

public class StringUtil {

    /**
     * Parses a decimal int; text that is not a number gives 0.
     */
    public static int getInt(String text) {
        return ConvertUtil.parseString2Int(text);
    }

    public static long getLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
