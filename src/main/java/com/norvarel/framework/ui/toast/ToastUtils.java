package com.norvarel.framework.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;

public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Short toast on the application context; calls from other threads are posted to the main
     * thread.
     */
    public static void shortToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
