/*
 * Returns a fixed name string and a fixed version string through static getters, and holds no
 * other state.
 */
package com.norvarel.qukan.taskcenter.sdk;

import android.support.annotation.Keep;

@Keep
public class SdkInfo {

    private static final String NAME = "taskcenter";
    private static final String VERSION = "0.0.1";

    public static String getName() {
        return NAME;
    }

    public static String getVersion() {
        return VERSION;
    }
}
