package com.brinotia.innotechpush.utils;

import android.content.Context;
import android.util.Log;

import com.brinotia.innotechpush.BrinotiaPushManager;

/**
 * Logcat output of the push SDK, printed only in dev mode.
 */
public class LogUtils {

    private static final String TAG = "BrinotiaPush";

    public static void e(Context context, String msg) {
        if (BrinotiaPushManager.getInstance().isDev()) {
            Log.e(TAG, context.getPackageName() + ": " + msg);
        }
    }
}
