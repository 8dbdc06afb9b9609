/*
 * Reports device and host-app facts: the brand, the version name and code, and the current process
 * name. The version name, version code and process name are kept in static fields only after a
 * non-empty or positive lookup, so a failed lookup is retried on the next call. The process name
 * comes first from the proc filesystem and only then from the activity manager's list of running
 * processes.
 */
package com.norvarel.qukan.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class EnvUtil {

    private static int appVersionCode;
    private static String sCurProcessName;
    private static String hostAppVersionName;

    /**
     * Returns an empty string rather than null when the build reports no brand.
     */
    public static String getDeviceBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    /**
     * The empty-string result on failure is not cached, so a later call queries the package
     * manager again.
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(hostAppVersionName)) {
            return hostAppVersionName;
        }
        try {
            hostAppVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return hostAppVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Zero means both "not yet known" and "lookup failed", so only a positive code is remembered.
     */
    public static int getAppVersion(Context context) {
        if (appVersionCode > 0) {
            return appVersionCode;
        }
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return appVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        sCurProcessName = getProcessName(android.os.Process.myPid());
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        // When both /proc reads yield nothing, the running-process list is scanned for this pid.
        // If that also fails, the result stays null or empty.
        try {
            int pid = android.os.Process.myPid();
            sCurProcessName = getProcessName(pid);
            if (!TextUtils.isEmpty(sCurProcessName)) {
                return sCurProcessName;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List processList = activityManager.getRunningAppProcesses();
                Iterator iterator = processList.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (process.pid == pid) {
                        sCurProcessName = process.processName;
                        return sCurProcessName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCurProcessName;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it, which also strips trailing NUL
     * characters because they fall below U+0020. Any throwable yields null, and the reader is
     * closed whenever it was opened.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only builds the exception; callers decide whether to throw it.
     */
    public static Exception getNotInitializedException() {
        return new Exception("pl framework not initialized yet!!!");
    }

}
