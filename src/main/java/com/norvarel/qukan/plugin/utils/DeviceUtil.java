/*
 * Finds the runtime's current instruction set and this process's name. The instruction set is read
 * once through reflection on the VM runtime and kept in a static field. The process name is looked
 * up on every call, first from the activity manager and then from the proc filesystem.
 */
package com.norvarel.qukan.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {
    private static String currentInstructionSet;
    private static String currentProcessName;
    private static final String TAG = "QkAndPlugin";

    /**
     * Any exception from the reflective lookup propagates to the caller. After one success, the
     * cached value is returned without further reflection or logging.
     */
    public static String getCurrentInstructionSet() throws Exception {
        if (currentInstructionSet != null) {
            return currentInstructionSet;
        }
        Class clazz = Class.forName("dalvik.system.VMRuntime");
        Method currentGet = clazz.getDeclaredMethod("getCurrentInstructionSet");
        String currentSet = (String)currentGet.invoke(null);
        currentInstructionSet = currentSet;
        PluginLogUtil.d(TAG, "getCurrentInstructionSet:" + currentSet);
        return currentInstructionSet;
    }


    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int id = android.os.Process.myPid();
        ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Any exception here, including one from a null service, is swallowed so the /proc
            // fallback still runs. A process list that lacks this pid also falls through to that
            // fallback.
            for (ActivityManager.RunningAppProcessInfo proc : activityMgr.getRunningAppProcesses()) {
                if (proc.pid == id) {
                    return proc.processName;
                }
            }
        } catch (Exception e) {
        }

        FileReader fr = null;
        BufferedReader br = null;
        String cmdline = null;
        try {
            final String path = String.format(Locale.getDefault(), "/proc/%d/cmdline", android.os.Process.myPid());
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            // Takes the first line of the command line. On any failure the method returns null.
            cmdline = br.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(fr);
        }
        return cmdline;
    }
}
