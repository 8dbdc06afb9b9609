package com.norvarel.qukan.patch;

import android.util.Log;

/**
 * Log of the patch library. Only messages at or above LEVEL (an android.util.Log priority) are
 * written; PatchConfig sets it.
 */
public class PatchLogger {

    public static int LEVEL = Log.INFO;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }
}
