// Stand-in for the Pangle (bykv openvk) ad SDK entry (not served). There is no ad network behind
// it, so there is nothing to start.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {

    public static void init(Context context, TTVfConfig config) {
    }
}
