// Stand-in for the vivo push SDK (not served). No vendor push service exists here, so every device
// counts as unsupported.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static PushClient sInstance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return false;
    }
}
