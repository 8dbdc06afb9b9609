package com.norvarel.qkui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Global look of the qkui dialogs. The app sets no theme, so the dialogs keep their layouts' own
 * colours.
 */
public class QkUi {

    private DialogTheme dialogTheme;

    private static class InstanceHolder {
        private static final QkUi INSTANCE = new QkUi();
    }

    private QkUi() {
    }

    public static QkUi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DialogTheme getDialogTheme() {
        return dialogTheme;
    }

    /**
     * Null drawables and colour lists, and text colours of -1, mean "keep the layout's own".
     */
    public interface DialogTheme {
        Drawable getDialogBg();

        int getTitleColor();

        int getDescColor();

        Drawable getBtnPositiveBg();

        ColorStateList getBtnPositiveTextColor();

        Drawable getBtnNegativeBg();

        ColorStateList getBtnNegativeTextColor();
    }
}
