/*
 * Wraps a platform ProgressDialog inside a LoginBaseDialog so that DialogManager can queue and
 * arbitrate it like the other login dialogs. The static show factories build an instance,
 * configure it and hand it to DialogManager.showDialog. Display calls such as show, cancel,
 * dismiss, title, message and cancelable are forwarded to the inner progressDialog. Dismissal of
 * the inner dialog is routed back through onCusDismiss so that mRealDismissListener sees this
 * wrapper. fightOther decides which of two competing dialogs stays visible.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.DialogManager;
import com.norvarel.qukan.pop.QKPageConfig;

public class LoginProgressDialog extends LoginBaseDialog {

    /**
     * Shorter overloads fill in defaults: not indeterminate, not cancelable, no cancel listener.
     */
    public static LoginProgressDialog show(Context context, CharSequence title,
                                           CharSequence message) {
        return show(context, title, message, false);
    }

    public static LoginProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static LoginProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static LoginProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate,
                                           boolean cancelable, OnCancelListener cancelListener) {
        // The one-argument constructor passes theme 0, so both the base dialog and the inner
        // ProgressDialog get theme 0.
        LoginProgressDialog dialog = new LoginProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The cancel listener goes straight onto the inner dialog, since that is the dialog the
        // user actually cancels.
        dialog.progressDialog.setOnCancelListener(cancelListener);
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // before anything is shown.
        DialogManager.showDialog((Activity) context, dialog);
        return dialog;
    }

    /**
     * The dialog that is actually on screen; created in the constructor and never replaced.
     */
    private ProgressDialog progressDialog;

    public LoginProgressDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LoginProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Uses the same theme id as the base dialog, so both are styled alike.
        progressDialog = new ProgressDialog(context, themeResId);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
    }


    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        progressDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        progressDialog.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        progressDialog.setMessage(message);
    }

    @Override
    public void show() {
        progressDialog.show();
    }

    @Override
    public void cancel() {
        progressDialog.cancel();
    }

    @Override
    public void dismiss() {
        progressDialog.dismiss();
    }

    @Override
    public void hide() {
        // Unlike show and dismiss, hide acts on the base dialog as well as the inner one.
        super.hide();
        progressDialog.hide();
    }

    @Override
    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        // The inner dialog always gets mCusDismissListener, even when null is passed, while the
        // caller's listener is only stored in mOutDismissListener.
        progressDialog.setOnDismissListener(mCusDismissListener);
        this.mOutDismissListener = onDismissListener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public int fightOther(DialogConstraintImp mDialogToFight) {
        // When the rival is another LoginProgressDialog, the rival is cancelled and this one is
        // shown, so only one progress dialog remains.
        if (mDialogToFight.getClass().equals(this.getClass())) {
            mDialogToFight.fightResult(FightState.CANCEL);
            return FightState.SHOW;
        }
        int levelToFight = mDialogToFight.getPriorityLevel();
        // A level of Integer.MAX_VALUE is the only case that returns HIDE.
        if (levelToFight == Integer.MAX_VALUE) {
            mDialogToFight.fightResult(FightState.SHOW);
            return FightState.HIDE;
        }

        // Levels 1–2 are given result CANCEL and levels 3–5 result HIDE. Any other level gets
        // no fightResult call, but SHOW is still returned.
        switch (levelToFight) {
            case 1:
            case 2:
                mDialogToFight.fightResult(FightState.CANCEL);
                break;
            case 3:
            case 4:
            case 5:
                mDialogToFight.fightResult(FightState.HIDE);
                break;
            default:
                break;
        }
        return FightState.SHOW;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    @Override
    public void cancelReal() {
        // Cancelling for real means cancelling the inner ProgressDialog through cancel.
        cancel();
    }

    final void onCusDismiss(DialogInterface dialog) {
        // Reports this wrapper, not the inner ProgressDialog passed in, as the dismissed dialog.
        mRealDismissListener.onDismiss(this);
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        // Returns null for every context.
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView view) {
        // No target view restricts this dialog.
        return true;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }

    /**
     * Built when the instance is created, so setOnDismissListener always has the same forwarding
     * lambda to install on the inner dialog.
     */
    private DialogInterface.OnDismissListener mCusDismissListener = dialog -> onCusDismiss(dialog);
}
