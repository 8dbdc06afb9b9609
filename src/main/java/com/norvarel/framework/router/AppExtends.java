/*
 * Runs the app component's setup through a fresh AppComponent instance.
 */
package com.norvarel.framework.router;

import com.lanmerio.wallpaper.global.AppComponent;

public class AppExtends {

    public static void init() {
        new AppComponent().init();
    }
}
