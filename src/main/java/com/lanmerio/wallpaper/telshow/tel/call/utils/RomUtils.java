package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the phone runs.
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsOnePlusRom() {
        return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the app plays the ringtone itself. MIUI rings on its own even when another dialer
     * is the default, so playing there too would ring twice.
     */
    public static boolean checkPlay() {
        return !checkIsMiuiRom();
    }

    /**
     * Reads a system property; empty when it is not set or cannot be read.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
