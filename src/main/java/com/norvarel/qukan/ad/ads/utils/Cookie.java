/*
 * Stores and reads string values by key in the "adeaz-lite-config" preferences of the app context;
 * get returns null when the key was never set.
 */
package com.norvarel.qukan.ad.ads.utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

@SuppressWarnings("ALL")
public class Cookie {

    public static void set(String key, String cookie) {
        PreferenceUtil.putString(App.get(), "adeaz-lite-config", key, cookie);
    }

    public static String get(String key) {
        return PreferenceUtil.getString(App.get(), "adeaz-lite-config", key, null);
    }
}
