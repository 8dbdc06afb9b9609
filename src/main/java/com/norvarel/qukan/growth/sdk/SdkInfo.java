/*
 * Exposes this SDK's fixed name and version strings through static getters, and @Keep retains the
 * class through shrinking.
 */
package com.norvarel.qukan.growth.sdk;

import android.support.annotation.Keep;

@Keep
public class SdkInfo {
    private static final String NAME = "growth";
    private static final String VERSION = "0.0.1";
    
    public static String getName(){
        return NAME;
    }
    
    public static String getVersion(){
        return VERSION;
    }
}
