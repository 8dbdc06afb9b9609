package com.norvarel.qukan.plugin.framework;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Carries a binder inside a Bundle, so it travels with an Intent's extras.
 */
public class BinderHelper {

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBinder(key);
    }
}
