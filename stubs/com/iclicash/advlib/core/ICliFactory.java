// Stand-in for the iclicash ad SDK (not served). There is no ad server: requests are answered on
// the main looper with placeholder ads (see MultiAdObject and AdRequest). terminate() drops the
// answers still pending.
package com.iclicash.advlib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ICliFactory {

    private static ICliFactory sInstance;

    final Handler handler = new Handler(Looper.getMainLooper());

    public ICliFactory(Context context, String versionName, IURLAdapter urlAdapter) {
    }

    public static synchronized ICliFactory obtainInstance(Context context, String versionName) {
        if (sInstance == null) {
            sInstance = new ICliFactory(context.getApplicationContext(), versionName, null);
        }
        return sInstance;
    }

    public static ICliFactory obtainInstance(Context context, CpcConfig config) {
        return obtainInstance(context, config.versionName);
    }

    public AdRequest getADRequest(ICliUtils.AdContentListener listener) {
        return new AdRequest(handler, listener);
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return new MultiAdRequest(handler);
    }

    // Placeholder ads have no images to download.
    public void setImageAutoDownload(boolean autoDownload) {
    }

    public void terminate() {
        handler.removeCallbacksAndMessages(null);
    }
}
