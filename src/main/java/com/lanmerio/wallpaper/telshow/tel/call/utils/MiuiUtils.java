package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.text.TextUtils;

import com.norvarel.framework.commonutil.android.CommonSystemProp;

public class MiuiUtils {

    /**
     * MIUI's version number from its version name, e.g. "V12" gives 12; -1 on other ROMs.
     */
    public static int getMiuiVersion() {
        String name = CommonSystemProp.getSystemProp("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            return Integer.parseInt(name.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
