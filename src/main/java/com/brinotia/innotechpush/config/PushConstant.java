package com.brinotia.innotechpush.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushConstant {

    /**
     * Manifest meta-data of the application holding the push app id.
     */
    private static final String META_APP_ID = "BRINOTIA_APPID";

    /**
     * Vendor push channels built into this app; none is.
     */
    public static final boolean hasHuawei = false;
    public static final boolean hasOppo = false;
    public static final boolean hasVivo = false;

    /**
     * The push app id from the manifest, 0 when it is not set.
     */
    public static Integer getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(META_APP_ID, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
