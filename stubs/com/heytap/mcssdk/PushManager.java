// Stand-in for the OPPO (heytap) push SDK (not served). No vendor push service exists here, so
// every device counts as unsupported.
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
