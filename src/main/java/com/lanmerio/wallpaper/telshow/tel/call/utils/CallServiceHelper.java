/*
 * Starts CallListenerService, printing and swallowing any exception so a failed start does not
 * crash the caller.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.content.Context;
import android.content.Intent;

import com.lanmerio.wallpaper.telshow.tel.ring.CallListenerService;

public class CallServiceHelper {

    public static void startService(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, CallListenerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
