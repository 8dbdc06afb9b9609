package com.norvarel.framework.core.utils;

public class ConvertUtil {

    /**
     * Parses a decimal int; text that is not a number gives 0.
     */
    public static int parseString2Int(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInteger(String text) {
        return parseString2Int(text);
    }
}
