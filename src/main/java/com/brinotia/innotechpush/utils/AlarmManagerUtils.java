package com.brinotia.innotechpush.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinotia.innotechpush.sdk.PushMetaFunctionReceiver;

public class AlarmManagerUtils {

    /**
     * Time between two heartbeat ticks.
     */
    private static final long HEART_INTERVAL_MILLIS = 5 * 60 * 1000L;

    /**
     * Arms the next heartbeat tick: PushMetaFunctionReceiver gets the refresh action, and re-arms
     * the alarm itself. A tick already armed is replaced.
     */
    public static void setHeartAlarm(Context context) {
        Intent intent = new Intent(context, PushMetaFunctionReceiver.class);
        intent.setAction("com.brinotia.sdk.action.refreshls" + context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEART_INTERVAL_MILLIS, pendingIntent);
    }
}
