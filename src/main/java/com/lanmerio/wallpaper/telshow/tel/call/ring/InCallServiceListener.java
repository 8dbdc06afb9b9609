/*
 * Contract for receiving call state changes and for attaching and releasing the in-call service
 * reference.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.telecom.Call;
import android.telecom.InCallService;

public interface InCallServiceListener {

    void onCallStateChanged(Call call, int state);

    void setInCallService(InCallService inCallService);

    void clearInCallService();
}
