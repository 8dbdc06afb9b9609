/*
 * Debug-host check that returns false unconditionally, whatever the state.
 */
package com.norvarel.qukan.plugin;

public class DebugHelper {
    public static boolean inDebugHost() {
        return false;
    }
}
