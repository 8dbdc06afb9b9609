package com.lanmerio.wallpaper.telshow.tel.ring;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanmerio.wallpaper.telshow.tel.call.utils.PhoneUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;

/**
 * Follows calls while another app is the default phone app: reports incoming calls, and stops the
 * app's ring once the phone is idle again.
 */
public class CallPhoneStateListener extends PhoneStateListener {

    private final Context mContext;

    public CallPhoneStateListener(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // As default phone app, PhoneCallService reports the call itself.
            if (!PhoneUtils.isDefaultPhoneCallApp(mContext)) {
                ReportUtils.onEvent("unkown", "incoming_call");
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            RingToneManager.getInstance().stopRing();
        }
    }
}
