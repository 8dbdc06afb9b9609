package com.norvarel.framework.router.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the parameters a route passed to an activity. Query parameters of the route URI arrive as
 * String extras, so getInt also parses a String value.
 */
public class RouteParams {

    private final Bundle extras;

    private RouteParams(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public static RouteParams getInstance(Activity activity) {
        return getInstance(activity == null ? null : activity.getIntent());
    }

    public static RouteParams getInstance(Intent intent) {
        return new RouteParams(intent == null ? null : intent.getExtras());
    }

    /**
     * Any extra value is given as text; null when absent.
     */
    public String getString(String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 0 when absent or not a number.
     */
    public int getInt(String key) {
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
