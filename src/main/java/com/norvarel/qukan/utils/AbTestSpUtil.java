package com.norvarel.qukan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored A/B test data (the "ab_test" preferences).
 */
public class AbTestSpUtil {

    private static volatile AbTestSpUtil sInstance;

    private final SharedPreferences sp;

    private AbTestSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ab_test", Context.MODE_PRIVATE);
    }

    public static AbTestSpUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AbTestSpUtil.class) {
                if (sInstance == null) {
                    sInstance = new AbTestSpUtil(context);
                }
            }
        }
        return sInstance;
    }

    public String getData(String key, String def) {
        return sp.getString(key, def);
    }
}
