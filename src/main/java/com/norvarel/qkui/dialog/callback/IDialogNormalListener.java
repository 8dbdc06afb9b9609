package com.norvarel.qkui.dialog.callback;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Clicks and lifecycle of a qkui dialog; override only what is needed. A button listener that
 * takes a click must dismiss the dialog itself.
 */
public abstract class IDialogNormalListener implements IDialogBaseListener {

    public void onPositiveClick(DialogInterface dialog, TextView view) {
    }

    public void onNegativeClick(DialogInterface dialog, TextView view) {
    }

    public void onIvCloseClick() {
    }

    public void onTopImgClick(DialogInterface dialog, ImageView view) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
