/*
 * Base for a bottom navigation tab that pairs a label and an optional icon with a checked flag.
 * setChecked changes the flag only when it differs, then calls the subclass hook onCheckChanged,
 * then any registered listener. Subclasses supply the RadioButton that is shown.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.RadioButton;

public abstract class BottomTabItem {

    private final Context context;
    private final String text;
    @Nullable
    private final Drawable iconDrawable;
    private boolean checked;
    /**
     * Only one listener is held; setting another replaces it, and null removes it.
     */
    private OnCheckChangedListener onCheckChangedListener;

    public BottomTabItem(Context context, String text, Drawable iconDrawable) {
        this.context = context;
        this.text = text;
        this.iconDrawable = iconDrawable;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // This check stops the loop when a subclass pushes the state into a view that reports it
        // back here.
        if (this.checked != checked) {
            this.checked = checked;
            onCheckChanged();
            if (onCheckChangedListener != null) {
                onCheckChangedListener.onCheckChanged();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public abstract RadioButton getView();

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    protected abstract void onCheckChanged();

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }
}
