package com.norvarel.qukan.utils.statusbar;

import android.graphics.Color;

/**
 * How a page draws its status bar. Nothing in the app asks for another than the default, the
 * normal non-translucent bar.
 */
public class StatusBarConfig {

    /**
     * Content is drawn under a transparent status bar.
     */
    public final boolean translucent = false;
    /**
     * Dark status bar icons (for a light background).
     */
    public final boolean darkTheme = false;
    /**
     * With translucent: keep the content below the bar and colour the bar.
     */
    public final boolean fitsSystemWindows = false;
    /**
     * With translucent and not fitsSystemWindows: put a coloured view behind the bar.
     */
    public final boolean wrapStatusBar = false;
    public final int statusBarColor = Color.TRANSPARENT;

    public static class Builder {
        public StatusBarConfig build() {
            return new StatusBarConfig();
        }
    }
}
