package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.permission.FloatWinPermissionCompat;

/**
 * Checks for the permissions and special settings the caller show needs, and opens the settings
 * page for each of them.
 */
public class PermissionUtils {

    /**
     * MIUI's own app ops for "open pages from the background" and "show on the lock screen".
     */
    private static final int MIUI_OP_BACKGROUND_START = 10021;
    private static final int MIUI_OP_SHOW_WHEN_LOCKED = 10020;

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // 24: OP_SYSTEM_ALERT_WINDOW
        return FloatWinPermissionCompat.checkOp(context, 24);
    }

    public static boolean isNotificationListenersEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Whether system settings such as the default ringtone may be written.
     */
    public static boolean hasSettingPermisson(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Whether app notifications are switched on.
     */
    public static boolean haskNotifySetting(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Only MIUI keeps apps from opening pages from the background; elsewhere this is allowed.
     */
    public static boolean checkStartForeground(Context context) {
        if (!RomUtils.checkIsMiuiRom()) {
            return true;
        }
        return FloatWinPermissionCompat.checkOp(context, MIUI_OP_BACKGROUND_START);
    }

    /**
     * Only MIUI keeps apps from showing on the lock screen; elsewhere this is allowed.
     */
    public static boolean checkLockedScreen(Context context) {
        if (!RomUtils.checkIsMiuiRom()) {
            return true;
        }
        return FloatWinPermissionCompat.checkOp(context, MIUI_OP_SHOW_WHEN_LOCKED);
    }

    public static void gotoCanOverly(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context)));
        } else {
            gotoAppDetailSettingIntent(context);
        }
    }

    public static void gotoNotificationAccessSetting(Context context) {
        start(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static void gotoSettingWriteSetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri(context)));
        } else {
            gotoAppDetailSettingIntent(context);
        }
    }

    public static void gotoSettingNotify(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            start(context, intent);
        } else {
            gotoAppDetailSettingIntent(context);
        }
    }

    public static void gotoAppDetailSettingIntent(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context)));
    }

    /**
     * Opens the ROM's own permission page of this app (MIUI), else the app details page. Throws
     * when no page answers, so the caller can fall back.
     */
    public static void toPermissionSetting(Context context) {
        Intent intent;
        if (RomUtils.checkIsMiuiRom()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Uri packageUri(Context context) {
        return Uri.fromParts("package", context.getPackageName(), null);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
