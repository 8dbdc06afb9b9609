package com.norvarel.qkui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Global look of the qkui dialogs. Without a theme the dialogs keep their layouts' own colours.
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

    public void setDialogTheme(DialogTheme dialogTheme) {
        this.dialogTheme = dialogTheme;
    }

    /**
     * Null drawables and colour lists, and text colours of -1, mean "keep the layout's own".
     */
    public static class DialogTheme {
        private final Drawable dialogBg;
        private final int titleColor;
        private final int descColor;
        private final Drawable btnPositiveBg;
        private final ColorStateList btnPositiveTextColor;
        private final Drawable btnNegativeBg;
        private final ColorStateList btnNegativeTextColor;

        public DialogTheme(Drawable dialogBg, int titleColor, int descColor,
                           Drawable btnPositiveBg, ColorStateList btnPositiveTextColor,
                           Drawable btnNegativeBg, ColorStateList btnNegativeTextColor) {
            this.dialogBg = dialogBg;
            this.titleColor = titleColor;
            this.descColor = descColor;
            this.btnPositiveBg = btnPositiveBg;
            this.btnPositiveTextColor = btnPositiveTextColor;
            this.btnNegativeBg = btnNegativeBg;
            this.btnNegativeTextColor = btnNegativeTextColor;
        }

        public Drawable getDialogBg() {
            return dialogBg;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getDescColor() {
            return descColor;
        }

        public Drawable getBtnPositiveBg() {
            return btnPositiveBg;
        }

        public ColorStateList getBtnPositiveTextColor() {
            return btnPositiveTextColor;
        }

        public Drawable getBtnNegativeBg() {
            return btnNegativeBg;
        }

        public ColorStateList getBtnNegativeTextColor() {
            return btnNegativeTextColor;
        }
    }
}
