package com.norvarel.qukan.hoststate;

/**
 * Receives the state changes of the page it registered for.
 */
public interface IHostStateObserver {

    void onHostStateChanged(int id, HostStateData data);
}
