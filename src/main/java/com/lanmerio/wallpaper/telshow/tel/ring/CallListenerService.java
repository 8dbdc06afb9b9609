/*
 * Sticky background service that registers a CallPhoneStateListener for call-state changes through
 * TelephonyManager. Every start command re-runs that registration, which reuses the same listener
 * and manager.
 */
package com.lanmerio.wallpaper.telshow.tel.ring;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norvarel.platform.log.LogUtils;

public class CallListenerService extends Service {

    private String TAG = CallListenerService.class.getSimpleName();
    private CallPhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("CallListenerService onStartCommand");
        initPhoneStateListener();
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // listener is registered again on the next start.
        return START_STICKY;
    }

    private void initPhoneStateListener() {
        // The listener and the manager are created only once, so repeated start commands register
        // the same listener object again.
        if (phoneStateListener == null) {
            phoneStateListener = new CallPhoneStateListener(this);
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
