package com.norvarel.bridge.util;

import android.util.Log;

/**
 * Log of the bridge functions.
 */
public class QCulogUtil {

    private static final String TAG = "QCulog";

    public static void wqculog(String msg) {
        Log.w(TAG, msg);
    }
}
