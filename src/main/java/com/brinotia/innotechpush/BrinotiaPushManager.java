package com.brinotia.innotechpush;

import android.content.Context;
import android.content.Intent;

import com.brinotia.innotechpush.sdk.SocketClientService;
import com.brinotia.innotechpush.utils.AlarmManagerUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;

public class BrinotiaPushManager {

    private static final BrinotiaPushManager sInstance = new BrinotiaPushManager();

    private boolean mDev;

    public static BrinotiaPushManager getInstance() {
        return sInstance;
    }

    /**
     * Dev mode prints the SDK's log to logcat.
     */
    public void setDev(boolean dev) {
        mDev = dev;
    }

    public boolean isDev() {
        return mDev;
    }

    /**
     * Starts the push connection and the heartbeat ticks.
     */
    public void initPushSDK(Context context) {
        UserActionUtil.recordActionLog(context, "init push sdk");
        initSocketPush(context);
        AlarmManagerUtils.setHeartAlarm(context);
    }

    public void initSocketPush(Context context) {
        try {
            context.startService(new Intent(context, SocketClientService.class));
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background; the next tick tries again.
            UserActionUtil.recordActionLog(context, "socket service not started: " + e.getMessage());
        }
    }
}
