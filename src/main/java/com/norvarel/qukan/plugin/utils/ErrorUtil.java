/*
 * Reports a problem: when Constants.DEBUG is set it throws a RuntimeException built from the tag
 * and message, otherwise it logs the message at info level.
 */
package com.norvarel.qukan.plugin.utils;

import android.util.Log;

import com.norvarel.qukan.plugin.Constants;

public class ErrorUtil {
    public static void info(String TAG, String info) {
        if (Constants.DEBUG) {
            throw new RuntimeException(TAG + "--->" + info);
        }

        Log.i(TAG, "info: " + info);
    }

    public static void info(String info) {
        info("QkAndPlugin", info);
    }
}
