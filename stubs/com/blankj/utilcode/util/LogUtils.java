// Stand-in for blankj AndroidUtilCode's LogUtils (only an AndroidX build is served): error logs
// tagged with the calling class, or with the given tag.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(Object... contents) {
        // [0] is this method, [1] its caller
        Log.e(callerTag(new Throwable().getStackTrace()[1]), format(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, format(contents));
    }

    private static String callerTag(StackTraceElement element) {
        String className = element.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int inner = className.indexOf('$');
        return inner > 0 ? className.substring(0, inner) : className;
    }

    private static String format(Object... contents) {
        if (contents == null) {
            return "null";
        }
        if (contents.length == 1) {
            return String.valueOf(contents[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            sb.append("args[").append(i).append("] = ").append(contents[i]).append('\n');
        }
        return sb.toString();
    }
}
