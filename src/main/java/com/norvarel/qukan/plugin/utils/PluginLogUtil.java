package com.norvarel.qukan.plugin.utils;

import android.util.Log;

/**
 * Log of the plugin framework. d and i are written only in debug; w, e, log and formatLog always.
 */
public class PluginLogUtil {

    private static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    /**
     * A message that matters outside debug too.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    /**
     * An error message already formatted by the caller.
     */
    public static void formatLog(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
