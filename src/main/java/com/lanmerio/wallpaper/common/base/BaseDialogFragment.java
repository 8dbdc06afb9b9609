/*
 * Dialog fragment base that always returns the AppDialogTheme style resource as its theme.
 */
package com.lanmerio.wallpaper.common.base;

import android.support.v4.app.DialogFragment;

import com.lanmerio.wallpaper.common.R;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public int getTheme() {
        return R.style.AppDialogTheme;
    }
}
