// Stand-in for the push server connection (not to be had): a heartbeat is only recorded.
package com.brinotia.innotechpush.socket;

import android.content.Context;

import com.brinotia.innotechpush.utils.UserActionUtil;

/**
 * Commands sent over the push connection.
 */
public class SocketCmdService {

    private static final String PREFS = "brinotia_push";
    private static final String KEY_LAST_HEARTBEAT = "last_heartbeat";

    /**
     * Marks the connection alive. No push server is reachable, so the beat is only recorded.
     */
    public static void heartBeatRequest(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_HEARTBEAT, System.currentTimeMillis()).apply();
        UserActionUtil.recordActionLog(context, "heartbeat");
    }
}
