/*
 * Reports process diagnostics as plain values: heap figures from the Java runtime in megabytes,
 * the thread count parsed from the process status file under /proc, the system's available memory
 * from ActivityManager, and the JVM's live thread count. Every method is static and keeps no
 * state, so they can be called in any order.
 */
package com.norvarel.behavior.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.RandomAccessFile;

public class BehaviorUtils {
    public static String getMemory() {

        // Each byte count is divided by 1024*1024, so a maxMemory of 268435456 bytes prints as
        // 256.0.
        return "maxMemory:" + (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)) +
                "--totalMemory:" + (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)) +
                "--freeMemory:" + (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
    }

    /**
     * 获得当前进程的占用内存
     *
     * @return
     */
    public static float getUsedMemory() {
        // Used heap is allocated minus free: with total 64 MB and free 24 MB the result is 40.0.
        return (float) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0 / (1024 * 1024));
    }

    public static int getFileThreads() {
        int threadCount = 0;

        try {
            String path = "/proc/" + android.os.Process.myPid() + "/status";

            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            String line;
            while ((line = randomAccessFile.readLine()) != null) {
                if (line.startsWith("Threads")) {
                    // substring(8) drops the eight characters of "Threads:" and trim removes the
                    // tab, so "Threads:\t23" yields 23; a missing file or line leaves the result
                    // at 0.
                    threadCount = Integer.valueOf(line.substring(8).trim());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threadCount;
    }

    public static String getAvailMemory(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);

        return "availMem=" + memoryInfo.availMem;
    }

    public static int getActiveThreadCount() {
        return Thread.activeCount();
    }
}
