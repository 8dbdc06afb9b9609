package com.norvarel.qu.open;

import android.webkit.WebView;

/**
 * Process-wide settings of the q-runtime.
 */
public class QApp {

    private static boolean webDebuggable;
    private static String packageNameForInno;

    /**
     * Turns remote debugging of the app's WebViews on or off.
     */
    public static void setWebDebuggable(boolean debuggable) {
        webDebuggable = debuggable;
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }

    public static boolean isWebDebuggable() {
        return webDebuggable;
    }

    /**
     * The package the runtime reports itself as part of.
     */
    public static void setPackageNameForInno(String packageName) {
        packageNameForInno = packageName;
    }
}
