package com.brinotia.innotechpush.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push SDK's action log: one timestamped line per event in a file of the app.
 */
public class UserActionUtil {

    public static File getActionLogFile(Context context) {
        return new File(context.getFilesDir(), "brinotia_push_action.log");
    }

    public static synchronized void recordActionLog(Context context, String action) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(getActionLogFile(context), true)) {
            writer.write(time + " " + action + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
