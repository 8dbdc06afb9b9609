/*
 * Singleton that posts the app's single call notification under id 1. Its tap and full-screen
 * intent opens PhoneCallActivity with the caller's number. init must supply a context before any
 * other method, because the system manager, the builders and the intents all use it. On API 26 and
 * above a high-importance channel is created before each post and the channel builder is used;
 * below that, the compat builder is used. Every post reuses id 1, so a new notification replaces
 * the previous one.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.call.PhoneCallActivity;

/**
 * 来电消息通知管理器
 */
public class NotificationManager {
    private Context mContext;
    private android.app.NotificationManager mManager;
    public final static int mId = 1;
    public final static String sID = "channel_1";
    public final static String sName = "Incoming Calls";
    /**
     * title and phone hold the values last passed to sendNotification; showRingRecoedList reuses
     * phone.
     */
    private Notification mNotification;
    private String title, phone;

    private NotificationManager() {

    }

    public static NotificationManager getInstance() {
        return NotificationMangerHolder.INSTANCE;
    }


    public void init(Context context) {
        this.mContext = context;
    }

    public void sendNotification(String title, String phone) {
        this.title = title;
        this.phone = phone;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            mNotification = getNotification_26(title, phone, getDialerIntent()).build();
            getmManager().notify(mId, mNotification);
        } else {
            mNotification = getNotification_25(title, phone, getDialerIntent()).build();
            getmManager().notify(mId, mNotification);
        }
    }

    /**
     * Looked up on first use and cached.
     */
    private android.app.NotificationManager getmManager() {
        if (mManager == null) {
            mManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(sID
                , sName, android.app.NotificationManager.IMPORTANCE_HIGH);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The channel has no sound, so posting is silent; the presenter plays the ringtone itself
        // through RingToneManager.
        notificationChannel.setSound(null, new AudioAttributes.Builder().setContentType(
                AudioAttributes.CONTENT_TYPE_SONIFICATION).build());

        getmManager().createNotificationChannel(notificationChannel);
    }

    /**
     * One PendingIntent serves as both the tap action and the full-screen intent; auto-cancel
     * removes the notification once it is tapped.
     */
    public NotificationCompat.Builder getNotification_25(String title, String text, PendingIntent intent) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(text);
        return new NotificationCompat.Builder(mContext.getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.app_launcher_icon)
                .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setFullScreenIntent(intent, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getNotification_26(String title, String text, PendingIntent intent) {
        return new Notification.Builder(mContext.getApplicationContext(), sID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.app_launcher_icon)
                .setNumber(1)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setFullScreenIntent(intent, true);
    }

    /**
     * Request code mId with FLAG_UPDATE_CURRENT refreshes the extras of the existing
     * PendingIntent, so the number comes from the latest sendNotification rather than the first.
     */
    private PendingIntent getDialerIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(mContext, PhoneCallActivity.class);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phone);
        return PendingIntent.getActivity(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * This action-only intent is not equal to the dialer intent under Intent.filterEquals, so it
     * gets its own PendingIntent even though it shares request code mId.
     */
    private PendingIntent getRingRecordListIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL_BUTTON);
        return PendingIntent.getActivity(mContext, mId, intent, 0);
    }

    /**
     * Replaces the call notification under the same id, with the phone from the last
     * sendNotification as its text; that text is null if sendNotification never ran.
     */
    public void showRingRecoedList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            mNotification = getNotification_26("心动壁纸", phone, getRingRecordListIntent()).build();
            getmManager().notify(mId, mNotification);
        } else {
            mNotification = getNotification_25("心动壁纸", phone, getRingRecordListIntent()).build();
            getmManager().notify(mId, mNotification);
        }
    }

    /**
     * cancelAll also removes every other notification this app has posted, not just id 1.
     */
    public void cancel() {
        getmManager().cancel(mId);
        getmManager().cancelAll();
    }

    private static class NotificationMangerHolder {
        private static final NotificationManager INSTANCE = new NotificationManager();
    }
}
