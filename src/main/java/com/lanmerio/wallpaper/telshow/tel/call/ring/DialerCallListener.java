/*
 * Listener interface through which a DialerCall announces updates, disconnects, number changes,
 * video upgrade, session modification state, and Wi-Fi/LTE handover outcomes.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

/** Callbacks for changes of a {@link DialerCall}. */
public interface DialerCallListener {

  void onDialerCallUpdate();

  void onDialerCallDisconnect();

  void onDialerCallChildNumberChange();

  void onDialerCallLastForwardedNumberChange();

  void onDialerCallUpgradeToVideo();

  void onDialerCallSessionModificationStateChange();

  void onWiFiToLteHandover();

  void onHandoverToWifiFailure();
}
