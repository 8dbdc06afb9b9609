package com.norvarel.qukan.bridge;

import android.text.TextUtils;

import com.google.gson.internal.Primitives;
import com.norvarel.framework.core.utils.JSONUtils;

/**
 * Parses "QttBridge://host/path?query" calls and converts parameter text to the wanted type.
 */
class BridgeUtil {

    private static final String SCHEME = "QttBridge://";

    /**
     * "QttBridge://account/open?x=1" gives "QttBridge://account"; a call of another scheme gives
     * null.
     */
    static String getHost(String path) {
        String href = getPath(path);
        if (href == null) {
            return null;
        }
        int slash = href.indexOf('/', SCHEME.length());
        String host = slash < 0 ? href : href.substring(0, slash);
        return host.length() > SCHEME.length() ? host : null;
    }

    /**
     * The call without its query and fragment: "QttBridge://account/open?x=1" gives
     * "QttBridge://account/open"; a call of another scheme gives null.
     */
    static String getPath(String uri) {
        if (TextUtils.isEmpty(uri) || !uri.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            return null;
        }
        int end = uri.length();
        int query = uri.indexOf('?');
        int fragment = uri.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return uri.substring(0, end);
    }

    /**
     * Text to type: numbers and booleans are parsed, other classes read as JSON. Missing or bad
     * text gives 0 or false for a primitive type and null otherwise.
     */
    static Object parse(String value, Class<?> type) {
        Class<?> boxed = Primitives.wrap(type);
        if (boxed == String.class) {
            return value;
        }
        if (value == null) {
            return type.isPrimitive() ? defaultValue(boxed) : null;
        }
        String text = value.trim();
        try {
            if (boxed == Integer.class) {
                return Integer.valueOf(text);
            } else if (boxed == Long.class) {
                return Long.valueOf(text);
            } else if (boxed == Boolean.class) {
                return Boolean.valueOf(text);
            } else if (boxed == Double.class) {
                return Double.valueOf(text);
            } else if (boxed == Float.class) {
                return Float.valueOf(text);
            } else if (boxed == Short.class) {
                return Short.valueOf(text);
            } else if (boxed == Byte.class) {
                return Byte.valueOf(text);
            } else if (boxed == Character.class) {
                if (text.length() != 1) {
                    throw new NumberFormatException(text);
                }
                return text.charAt(0);
            }
        } catch (NumberFormatException e) {
            return type.isPrimitive() ? defaultValue(boxed) : null;
        }
        return JSONUtils.toObj(value, type);
    }

    private static Object defaultValue(Class<?> boxed) {
        if (boxed == Boolean.class) {
            return false;
        } else if (boxed == Character.class) {
            return '\0';
        } else if (boxed == Long.class) {
            return 0L;
        } else if (boxed == Double.class) {
            return 0d;
        } else if (boxed == Float.class) {
            return 0f;
        } else if (boxed == Short.class) {
            return (short) 0;
        } else if (boxed == Byte.class) {
            return (byte) 0;
        }
        return 0;
    }
}
