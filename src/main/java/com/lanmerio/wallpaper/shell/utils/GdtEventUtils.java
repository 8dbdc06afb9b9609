/*
 * Static wrapper around GDTAction event logging. It does nothing until init() has been called, and
 * it swallows any exception the SDK throws, so a logging failure does not reach the caller. The
 * one-argument form forwards null params.
 */
package com.lanmerio.wallpaper.shell.utils;

import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

public class GdtEventUtils {
    private static boolean gdtInit = false;

    public static void init() {
        gdtInit = true;
    }

    public static void logAction(String event) {
        logAction(event, null);
    }

    public static void logAction(String event, JSONObject params) {
        try {
            if (gdtInit) {
                GDTAction.logAction(event, params);
            }
        } catch (Exception e) {
        }
    }
}
