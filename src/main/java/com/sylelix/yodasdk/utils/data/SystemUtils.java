package com.sylelix.yodasdk.utils.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Permission checks and system values for the device info.
 */
public class SystemUtils {

    /**
     * Returns "" for values that identify nothing: empty, "unknown", "null", all zeros (with or
     * without ':' or '-' separators) and the placeholder MAC 02:00:00:00:00:00. Otherwise the trimmed
     * value.
     */
    public static String filterValue(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        if (TextUtils.isEmpty(trimmed) || "unknown".equalsIgnoreCase(trimmed) || "null".equalsIgnoreCase(trimmed)) {
            return "";
        }
        String digits = trimmed.replaceAll("[:\\-]", "");
        if (digits.matches("0+") || "020000000000".equals(digits)) {
            return "";
        }
        return trimmed;
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * With all true every permission must be granted; otherwise one is enough.
     */
    public static boolean hasPermissions(Context context, String[] permissions, boolean all) {
        for (String permission : permissions) {
            boolean granted = hasPermission(context, permission);
            if (all && !granted) {
                return false;
            }
            if (!all && granted) {
                return true;
            }
        }
        return all;
    }

    public static String getBuildInfo() {
        return Build.HARDWARE;
    }

    /**
     * The kernel version.
     */
    public static String getKernelInfo() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }
}
