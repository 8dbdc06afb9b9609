// Stand-in for blankj AndroidUtilCode (only an AndroidX build is served): keeps the application
// that the other utils read their context from.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
