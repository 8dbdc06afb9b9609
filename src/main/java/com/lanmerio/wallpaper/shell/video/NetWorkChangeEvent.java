/*
 * Event carrying an int network state, with WIFI, NO_CONNECT and NETWORK_TRAFFIC as the named
 * codes.
 */
package com.lanmerio.wallpaper.shell.video;

public class NetWorkChangeEvent {

    /**
     * wifi
     */
    public static final int WIFI = 1;
    /**
     * no connect
     */
    public static final int NO_CONNECT = 2;

    /**
     * use traffic network
     */
    public static final int NETWORK_TRAFFIC = 3;

    /**
     * 0 matches none of the named codes.
     */
    private int mState = 0;

    public NetWorkChangeEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
