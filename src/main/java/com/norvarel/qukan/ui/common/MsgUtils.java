package com.norvarel.qukan.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts from any thread; calls off the main thread are posted to it.
 */
public class MsgUtils {

    public enum Type {
        WARNING, ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * The type tells what the message is about; all types are shown the same way.
     */
    public static void showToast(Context context, String msg, Type type) {
        show(context, msg, false);
    }

    public static void showToastCenter(Context context, String msg) {
        show(context, msg, true);
    }

    private static void show(Context context, String msg, boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
