// Stand-in for blankj AndroidUtilCode (only an AndroidX build is served): keeps the application
// that the other utils read their context from; before init, the running application, which the
// library finds itself.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp != null ? sApp : ActivityThread.currentApplication();
    }
}
