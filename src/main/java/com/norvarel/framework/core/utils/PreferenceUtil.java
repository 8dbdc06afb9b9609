package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. Calls without a file name use PREFERENCE_NAME.
 * getParam/setParam pick the stored type from the value (String, Integer, Boolean, Long, Float;
 * a Double is kept as its text because SharedPreferences has no double).
 */
public class PreferenceUtil {

    public static final String PREFERENCE_NAME = "app_preference";

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, PREFERENCE_NAME).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Double and anything else as text; null removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value with the type of defaultObject, or defaultObject when the key is
     * missing.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, PREFERENCE_NAME);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Double) {
            String text = sp.getString(key, null);
            return text == null ? defaultObject : Double.valueOf(text);
        }
        return sp.getString(key, null);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return sp(context, PREFERENCE_NAME).getString(key, def);
    }

    public static String getString(Context context, String spName, String key, String def) {
        return sp(context, spName).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context, PREFERENCE_NAME).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context, PREFERENCE_NAME).getInt(key, def);
    }

    public static int getInt(Context context, String spName, String key, int def) {
        return sp(context, spName).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context, PREFERENCE_NAME).edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context, PREFERENCE_NAME).getBoolean(key, def);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean def) {
        return sp(context, spName).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context, PREFERENCE_NAME).getLong(key, def);
    }

    public static long getLong(Context context, String spName, String key, long def) {
        return sp(context, spName).getLong(key, def);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String spName, String key, float def) {
        return sp(context, spName).getFloat(key, def);
    }

    public static void putFloat(Context context, String spName, String key, float value) {
        sp(context, spName).edit().putFloat(key, value).apply();
    }
}
