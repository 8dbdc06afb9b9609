// Stand-in for the Pangle (bykv openvk) ad SDK entry (not served). It keeps the configuration;
// there is no ad network behind it.
package com.bykv.vk.openvk;

import android.content.Context;
import android.util.Log;

public class TTVfSdk {

    private static TTVfConfig sConfig;

    public static void init(Context context, TTVfConfig config) {
        sConfig = config;
        if (config.debug) {
            Log.d("TTVfSdk", "init appId=" + config.appId + " appName=" + config.appName);
        }
    }
}
