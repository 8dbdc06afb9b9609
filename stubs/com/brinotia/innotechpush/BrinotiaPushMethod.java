// Stand-in for the push server's reports (not to be had): they are kept on the device.
package com.brinotia.innotechpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinotia.innotechpush.utils.CommonUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Reports run on every heartbeat tick. No push server is reachable from this app, so they are
 * kept on the device.
 */
public class BrinotiaPushMethod {

    private static final String PREFS = "brinotia_push";
    private static final String KEY_NOTIFY_ENABLED = "client_notify_enabled";
    private static final int MAX_LOG_LINES = 500;

    /**
     * Keeps the action log to its last lines.
     */
    public static synchronized void log(Context context) {
        File file = UserActionUtil.getActionLogFile(context);
        if (!file.exists()) {
            return;
        }
        ArrayDeque<String> lines = new ArrayDeque<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.addLast(line);
                if (lines.size() > MAX_LOG_LINES) {
                    lines.removeFirst();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try (FileWriter writer = new FileWriter(file, false)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether the user allows the app's notifications, and logs each change.
     */
    public static void uploadClientMsgNotifyCS(Context context) {
        boolean enabled = CommonUtils.isNotificationEnabled(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_NOTIFY_ENABLED) || prefs.getBoolean(KEY_NOTIFY_ENABLED, false) != enabled) {
            prefs.edit().putBoolean(KEY_NOTIFY_ENABLED, enabled).apply();
            UserActionUtil.recordActionLog(context, "notify enabled -> " + enabled);
        }
    }
}
