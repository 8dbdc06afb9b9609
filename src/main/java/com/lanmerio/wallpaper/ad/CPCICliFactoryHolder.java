/*
 * Lazily creates one process-wide ad SDK factory configured with the app's version name, and hands
 * it to the ad cells that build requests from it; double-checked locking on the volatile field
 * means only the first caller constructs it.
 */
package com.lanmerio.wallpaper.ad;

import android.content.Context;
import android.text.TextUtils;

import com.iclicash.advlib.core.CpcConfig;
import com.iclicash.advlib.core.ICliFactory;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.qukan.basic.QkAppProps;
import com.sylelix.yodasdk.utils.DeviceInfo;

public class CPCICliFactoryHolder {
    private static volatile CPCICliFactoryHolder instance;

    private final ICliFactory iCliFactory;

    private CPCICliFactoryHolder(Context applicationContext) {
        InnoSecureUtils.setCpc(5);
        CpcConfig cpcConfig = new CpcConfig();
        cpcConfig.setVersionName(getVersionName(applicationContext));
        iCliFactory = ICliFactory.obtainInstance(applicationContext, cpcConfig);
    }

    public static CPCICliFactoryHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CPCICliFactoryHolder.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton never keeps an Activity
                    // passed in by a caller.
                    instance = new CPCICliFactoryHolder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getVersionName(Context context) {
        String versionName = DeviceInfo.getVersionName(context);
        // Falls back to the app props version when the device info lookup returns null or an empty
        // string.
        if (TextUtils.isEmpty(versionName)) {
            versionName = QkAppProps.getVersionName();
        }
        return versionName;
    }

    public ICliFactory getICliFactory() {
        return iCliFactory;
    }
}
