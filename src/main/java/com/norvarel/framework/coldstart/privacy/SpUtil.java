package com.norvarel.framework.coldstart.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cold-start framework's own small preference file.
 */
public class SpUtil {

    private static final String NAME = "cold_start_sp";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
