package com.norvarel.qukan.utils.statusbar;

import android.graphics.Color;

/**
 * How a page draws its status bar. The default is the normal, non-translucent bar.
 */
public class StatusBarConfig {

    /**
     * Content is drawn under a transparent status bar.
     */
    public final boolean translucent;
    /**
     * Dark status bar icons (for a light background).
     */
    public final boolean darkTheme;
    /**
     * With translucent: keep the content below the bar and colour the bar.
     */
    public final boolean fitsSystemWindows;
    /**
     * With translucent and not fitsSystemWindows: put a coloured view behind the bar.
     */
    public final boolean wrapStatusBar;
    public final int statusBarColor;

    private StatusBarConfig(Builder builder) {
        translucent = builder.translucent;
        darkTheme = builder.darkTheme;
        fitsSystemWindows = builder.fitsSystemWindows;
        wrapStatusBar = builder.wrapStatusBar;
        statusBarColor = builder.statusBarColor;
    }

    public static class Builder {
        private boolean translucent;
        private boolean darkTheme;
        private boolean fitsSystemWindows;
        private boolean wrapStatusBar;
        private int statusBarColor = Color.TRANSPARENT;

        public StatusBarConfig build() {
            return new StatusBarConfig(this);
        }
    }
}
