// Stand-in for the BoosterMultiDex installer (not served): installs the secondary dex files with
// the support library's MultiDex instead of the booster's faster path.
package com.lechuan.midu.booster;

import android.content.Context;
import android.support.multidex.MultiDex;

public class BoosterMultiDex {

    public static void boostInstall(Context context) {
        MultiDex.install(context);
    }
}
