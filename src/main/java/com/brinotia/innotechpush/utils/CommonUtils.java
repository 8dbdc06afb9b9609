package com.brinotia.innotechpush.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.norvarel.framework.commonutil.android.CommonSystemProp;

public class CommonUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the app's service may be started: it is declared in the manifest and not running.
     */
    public static boolean isCanRunService(Context context, String className) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isXiaomiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(CommonSystemProp.getSystemProp("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuDevice() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
