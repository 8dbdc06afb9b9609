/*
 * Records whether this is the app's first launch: init reads the stored flag, inverts it, then
 * writes true, so only the first init on a fresh install yields true and any later init yields
 * false.
 */
package com.lanmerio.wallpaper.manager;

import android.content.Context;

import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

public class FirstOpenManager {

    private static boolean appFirstOpen;

    public static void init(Context context) {
        appFirstOpen = !SharePreferenceUtil.getBoolean("is_app_has_open", false);
        SharePreferenceUtil.putBoolean("is_app_has_open", true);
    }

    public static boolean isAppFirstOpen() {
        return appFirstOpen;
    }


}
