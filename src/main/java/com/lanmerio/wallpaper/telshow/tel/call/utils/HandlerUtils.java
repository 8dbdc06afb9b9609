/*
 * Runs a runnable on the main thread after a delay in milliseconds, through one shared main-looper
 * Handler, ignoring null.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(final Runnable runnable, long duration) {
        if (runnable == null) return;
        handler.postDelayed(runnable, duration);
    }
}
