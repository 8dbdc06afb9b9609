/*
 * Base for dialogs managed by DialogManager. The platform dismiss listener is always
 * mRealDismissListener, which calls the caller's listener (mOutDismissListener) and then the
 * manager's listeners. showReal either shows this instance or, for another context, asks the
 * subclass for a copy through buildReal and hands it to DialogManager; buildNews carries the
 * listeners over to that copy. fightResult lets the manager hide (1) or cancel (3) this dialog
 * while it is showing.
 */
package com.lanmerio.wallpaper.shell.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseDialog extends AbsReportDialog implements DialogConstraintImp {

    /**
     * Kept as passed in; mRealDismissListener casts it to Activity, and showReal compares against
     * it by reference.
     */
    public Context mContext;

    /**
     * Starts true, becomes false in show and true in hide; dismiss and cancel leave it unchanged.
     */
    private boolean isHide = true;
    protected DialogInterface.OnDismissListener mOutDismissListener;
    /**
     * Created on first add; contains() keeps the same listener from being added twice.
     */
    private List<DialogConstraintImp.OnDismissListener> mManagerDismissListeners;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    public void addOnDismissListener(@Nullable DialogConstraintImp.OnDismissListener listener) {
        if (mManagerDismissListeners == null) {
            mManagerDismissListeners = new ArrayList<>();
        }
        if (!mManagerDismissListeners.contains(listener)) {
            mManagerDismissListeners.add(listener);
        }
        // Reinstalls the wrapper while keeping the current outer listener, so the manager's
        // listeners get called on dismiss.
        setOnDismissListener(mOutDismissListener);
    }

    @Override
    public void removeCusDismissListener(@Nullable DialogConstraintImp.OnDismissListener listener) {
        if (mManagerDismissListeners != null) {
            mManagerDismissListeners.remove(listener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The given listener never reaches the platform: the wrapper is installed and the listener
        // is only stored, so passing null clears just the outer listener.
        super.setOnDismissListener(mRealDismissListener);
        mOutDismissListener = listener;
    }

    @Override
    public void hide() {
        super.hide();
        isHide = true;
    }

    @Override
    public boolean isHide() {
        return isHide;
    }

    @Override
    public void showReal(Context activity) {
        // Reference comparison: only the exact context the dialog was built with shows it
        // directly.
        if (activity == mContext) {
            show();
        } else {
            DialogConstraintImp real = buildReal(activity);
            if (real == null) {
                Logger.w("************build news one failed************");
            } else {
                // This instance is removed from the manager before the rebuilt copy is shown on
                // the new Activity.
                DialogManager.getInstance().removeDialog(this);
                DialogManager.showDialog((Activity) activity, real);
            }
        }
    }

    @Override
    public void cancelReal() {
        cancel();
    }

    protected void buildNews(BaseDialog dialog) {
        // The copy shares this list object, so later adds or removes on either dialog affect both.
        dialog.mManagerDismissListeners = mManagerDismissListeners;
        if (mOutDismissListener != null) {
            dialog.setOnDismissListener(mOutDismissListener);
        }
    }

    @Deprecated
    @Override
    public void show() {
        isHide = false;
        // Exceptions from super.show are printed and swallowed, and isHide is already false by
        // then.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fightResult(int result) {
        // Result 1 hides and 3 cancels, each only while showing; any other value is ignored.
        switch (result) {
            case 1:
                if (isShowing()) {
                    hide();
                }
                break;
            case 3:
                if (isShowing()) {
                    cancel();
                }
                break;
            default:
                break;
        }
    }


    protected DialogInterface.OnDismissListener mRealDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mOutDismissListener != null) {
                mOutDismissListener.onDismiss(dialog);
            }
            if (mManagerDismissListeners != null && !mManagerDismissListeners.isEmpty()) {
                // The manager listeners are called only when the dialog is a DialogConstraintImp,
                // and mContext must be an Activity for the cast.
                if (dialog instanceof DialogConstraintImp) {
                    for (int i = 0; i < mManagerDismissListeners.size(); i++) {
                        mManagerDismissListeners.get(i).onDismiss((Activity) mContext, (DialogConstraintImp) dialog);
                    }
                }
            }
        }
    };

    /**
     * Stored for subclasses; this class never calls confirm or cancel on it.
     */
    public BaseDialogCallBack baseDialogCallBack;

    public void setBaseDialogCallBack(BaseDialogCallBack baseDialogCallBack) {
        this.baseDialogCallBack = baseDialogCallBack;
    }

    public interface BaseDialogCallBack {
        void confirm();

        void cancel();
    }

    /**
     * 弹窗确认点击埋点
     */
    protected void sensorsConfirmClick() {

    }

    /**
     * 弹窗取消点击埋点
     */
    protected void sensorsCancelClick() {

    }
}
