package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.telecom.Call;

/** A delegate that can map android.telecom related objects to a DialerCall object. */
public interface DialerCallDelegate {

  /**
   * Returns the DialerCall that stands for the given telecom call.
   */
  DialerCall getDialerCallFromTelecomCall(Call telecomCall);
}
