package com.norvarel.qukan.patch.utils;

import com.norvarel.qukan.patch.PatchLogger;

/**
 * Log of the dex injectors; it follows PatchLogger's level.
 */
public class AndPatchLogger {

    public static void d(String tag, String msg) {
        PatchLogger.d(tag, msg);
    }
}
