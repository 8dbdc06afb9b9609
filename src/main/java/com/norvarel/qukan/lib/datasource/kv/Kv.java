package com.norvarel.qukan.lib.datasource.kv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a named key-value store. Each name is its own private SharedPreferences file.
 */
public class Kv {

    private Kv() {
    }

    public static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
