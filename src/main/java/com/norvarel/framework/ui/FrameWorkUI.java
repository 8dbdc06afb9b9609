/*
 * Holds the dialog theme for the whole process: init builds it from a color theme, and
 * getDialogTheme returns it, which is null until init or setDialogTheme has run.
 */
package com.norvarel.framework.ui;

import android.content.Context;

public class FrameWorkUI {

    private FrameWorkUiTheme dialogTheme;

    /**
     * The JVM initializes this holder once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static FrameWorkUI instance = new FrameWorkUI();
    }

    private FrameWorkUI() {

    }

    public static FrameWorkUI getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, ColorTheme theme) {
        // Null input keeps the previous theme, because FrameWorkUiTheme reads the theme's fields
        // directly.
        if (context == null || theme == null) {
            return;
        }

        dialogTheme = new FrameWorkUiTheme(context,theme);
    }

    public FrameWorkUiTheme getDialogTheme() {

        return dialogTheme;
    }

    public void setDialogTheme(FrameWorkUiTheme dialogTheme) {
        this.dialogTheme = dialogTheme;
    }


}
