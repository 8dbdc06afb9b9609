/*
 * Checks the floating-window permission before Marshmallow: KitKat and later query app-op code 24
 * through FloatWinPermissionCompat.checkOp, and older releases always report it granted.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.permission;

import android.content.Context;
import android.os.Build;

/**
 * API23 以下系统兼容类
 *
 */

public abstract class BelowApi23CompatImpl implements FloatWinPermissionCompat.CompatImpl {

    @Override
    public boolean check(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24: OP_SYSTEM_ALERT_WINDOW
            return FloatWinPermissionCompat.checkOp(context, 24);
        }
        return true;
    }

}
