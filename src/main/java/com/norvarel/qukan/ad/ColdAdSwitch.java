/*
 * Holds two process-wide boolean flags, both false at start, kept in AtomicBoolean so any thread
 * can set or read them without locking.
 */
package com.norvarel.qukan.ad;

import java.util.concurrent.atomic.AtomicBoolean;

public class ColdAdSwitch {
    public static AtomicBoolean cpcPrefSwitch = new AtomicBoolean(false);
    public static AtomicBoolean cpcPrefWebviewSwitch = new AtomicBoolean(false);

    public static void setCpcPrefSwitch(boolean cpcSwitch) {
        cpcPrefSwitch.set(cpcSwitch);
    }

    public static void setCpcPrefWebviewSwitch(boolean cpcSwitch) {
        cpcPrefWebviewSwitch.set(cpcSwitch);
    }
}
