// Stand-in for the push server connection (not to be had): the service connects nowhere.
package com.brinotia.innotechpush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinotia.innotechpush.utils.UserActionUtil;

/**
 * Service that holds the push connection. No push server is reachable from this app, so it
 * connects nowhere; it only records that it runs.
 */
public class SocketClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserActionUtil.recordActionLog(this, "socket service started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
