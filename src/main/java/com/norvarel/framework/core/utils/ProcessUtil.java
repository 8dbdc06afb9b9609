package com.norvarel.framework.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;

/**
 * Which process the code runs in. The main process carries the package name.
 */
public class ProcessUtil {

    private static String sProcessName;

    public static String getProcessName(Context context) {
        if (sProcessName == null) {
            sProcessName = App.getProcessName(context);
        }
        return sProcessName;
    }

    /**
     * True in the main process, and also when the process name cannot be found.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    public static boolean runInMainProcess(Context context) {
        return isMainProcess(context);
    }
}
