package com.lanmerio.wallpaper.telshow.tel.phone;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;

/**
 * Notification listener of the caller show. Once the user grants notification access the system
 * keeps it bound, which keeps the app able to take over the call screen.
 */
public class Above21NotifyMonitorService extends NotificationListenerService {

    /**
     * Asks the system to bind the listener again, e.g. after the app was killed. Without
     * notification access there is nothing to bind.
     */
    public static void startMonitorService(Context context) {
        if (!PermissionUtils.isNotificationListenersEnabled(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(context, Above21NotifyMonitorService.class));
        }
    }
}
