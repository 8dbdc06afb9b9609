package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Checks app ops by number, including ops that have no public name.
 */
public class FloatWinPermissionCompat {

    public interface CompatImpl {
        boolean check(Context context);
    }

    /**
     * True when the op is allowed for this app; false when it is not or cannot be checked.
     */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (int) checkOp.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
