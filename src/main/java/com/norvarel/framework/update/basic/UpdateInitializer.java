package com.norvarel.framework.update.basic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Sets up the update engine once per process: the notification channel of background downloads.
 */
public class UpdateInitializer {

    public static final String CHANNEL_ID = "app_upgrade";

    private static volatile boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "升级", NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
