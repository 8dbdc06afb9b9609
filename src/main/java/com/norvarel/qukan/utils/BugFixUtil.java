/*
 * Disables the runtime's finalizer watchdog daemon through reflection, but does nothing in debug
 * builds or on Android P and later. It reads the daemon's static INSTANCE and sets the thread
 * field of its superclass to null. If that throws, it calls the superclass stop method on the same
 * object instead. Every failure is caught and printed, so the method never throws.
 */
package com.norvarel.qukan.utils;

import android.os.Build;

import com.norvarel.framework.core.common.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BugFixUtil {

    /**
     * 执行该方法，停止java.lang.Daemons$FinalizerWatchdogDaemon后台线程
     */
    public static void stopWatchDog() {
        if(App.isDebug())
            return;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
            return;
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            // INSTANCE is static, so get(null) returns the single daemon object.
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object watchdog = field.get(null);

            try {
                // The thread field is declared on the superclass, so it is looked up there and set
                // on the INSTANCE object.
                Field threadField = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon")
                        .getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);

                threadField.set(watchdog, null);
            } catch (Throwable t) {
                t.printStackTrace();

                // if the above didn't work, try calling the stop method
                try {
                    Method stop = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon")
                            .getSuperclass().getDeclaredMethod("stop");
                    stop.setAccessible(true);
                    stop.invoke(watchdog);
                } catch (Throwable t2) {
                    t.printStackTrace(); // original exception
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
