package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.telecom.Call;

/**
 * One call of the CallList, over the android.telecom.Call it stands for. Its state is the
 * telecom call's state, and every change of that call is passed on to the CallList.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class DialerCall {

    private static int sIdCounter = 0;

    private final String mId;
    private final Call mTelecomCall;
    private final Call.Callback mTelecomCallCallback;

    DialerCall(Call telecomCall, final CallList callList) {
        mId = "DialerCall_" + (sIdCounter++);
        mTelecomCall = telecomCall;
        mTelecomCallCallback = new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int state) {
                callList.onCallStateChanged(DialerCall.this);
            }

            @Override
            public void onDetailsChanged(Call call, Call.Details details) {
                callList.onCallUpdated();
            }
        };
        mTelecomCall.registerCallback(mTelecomCallCallback);
    }

    public String getId() {
        return mId;
    }

    public Call getTelecomCall() {
        return mTelecomCall;
    }

    /**
     * One of the android.telecom.Call STATE_ values.
     */
    public int getState() {
        return mTelecomCall.getState();
    }

    public void disconnect() {
        mTelecomCall.disconnect();
    }

    /**
     * The number to call back, from the call's handle; null when the call has none.
     */
    public String getCallbackNumber() {
        Call.Details details = mTelecomCall.getDetails();
        Uri handle = details == null ? null : details.getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }

    /**
     * Extras of the intent that placed an outgoing call, e.g. the phone accounts to choose from.
     */
    public Bundle getIntentExtras() {
        Call.Details details = mTelecomCall.getDetails();
        return details == null ? null : details.getIntentExtras();
    }

    void release() {
        mTelecomCall.unregisterCallback(mTelecomCallCallback);
    }
}
