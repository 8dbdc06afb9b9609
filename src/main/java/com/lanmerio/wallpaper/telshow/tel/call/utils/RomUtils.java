package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.commonutil.android.CommonSystemProp;

/**
 * Tells which vendor ROM the phone runs.
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(CommonSystemProp.getSystemProp("ro.miui.ui.version.name"));
    }

    public static boolean checkIsOnePlusRom() {
        return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the app plays the ringtone itself. MIUI rings on its own even when another dialer
     * is the default, so playing there too would ring twice.
     */
    public static boolean checkPlay() {
        return !checkIsMiuiRom();
    }
}
