package com.lanmerio.wallpaper.shell.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

/**
 * Root of the app's dialogs; BaseDialog adds the dialog-queue handling.
 */
public abstract class AbsReportDialog extends Dialog {

    public AbsReportDialog(@NonNull Context context) {
        super(context);
    }

    public AbsReportDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public AbsReportDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
