package com.norvarel.qkui.dialog.callback;

/**
 * Lifecycle of a qkui dialog.
 */
public interface IDialogBaseListener {

    void onShow();

    void onHide();

    void onDismiss();

    void onCancel();
}
