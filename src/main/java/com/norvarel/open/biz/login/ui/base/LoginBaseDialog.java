/*
 * Base dialog that takes part in a DialogManager queue through DialogConstraintImp. The platform
 * dialog always holds mRealDismissListener, and any listener a caller sets is kept as an outer
 * listener that it calls first, followed by each listener registered by the manager. isHide turns
 * false in show and true in hide. showReal shows this dialog in place for its own context; for
 * another context it rebuilds the dialog through buildReal and hands the copy to DialogManager,
 * with buildNews carrying the listeners over.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.Dialog;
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

public abstract class LoginBaseDialog extends Dialog implements DialogConstraintImp {
    public BaseDialogCallBack baseDialogCallBack;
    public Context mContext;
    private List<DialogConstraintImp.OnDismissListener> mManagerDismissListeners;
    protected DialogInterface.OnDismissListener mOutDismissListener;
    /**
     * 是否处于隐藏状态
     */
    private boolean isHide = true;

    /**
     * Manager listeners are called only when the dismissed dialog implements DialogConstraintImp,
     * and mContext must then be an Activity because of the cast.
     */
    protected DialogInterface.OnDismissListener mRealDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mOutDismissListener != null)
                mOutDismissListener.onDismiss(dialog);
            if (mManagerDismissListeners != null && !mManagerDismissListeners.isEmpty()) {
                if (dialog instanceof DialogConstraintImp) {
                    for (int i = 0; i < mManagerDismissListeners.size(); i++) {
                        mManagerDismissListeners.get(i).onDismiss((Activity) mContext, (DialogConstraintImp) dialog);
                    }
                }
            }
        }
    };

    public LoginBaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public LoginBaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public LoginBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * 添加dismiss状态的监听。
     */
    @Override
    public void addOnDismissListener(@Nullable DialogConstraintImp.OnDismissListener listener) {
        // The list is created on first use, and a listener already in it is not added twice.
        if (mManagerDismissListeners == null) {
            mManagerDismissListeners = new ArrayList<>();
        }
        if (!mManagerDismissListeners.contains(listener)) {
            mManagerDismissListeners.add(listener);
        }
        // Reinstalls the forwarding listener while keeping the current outer one, so manager
        // listeners fire even if no caller ever set a dismiss listener.
        setOnDismissListener(mOutDismissListener);
    }

    @Override
    public void removeCusDismissListener(@Nullable DialogConstraintImp.OnDismissListener listener) {
        // Does nothing if no listener was ever added.
        if (mManagerDismissListeners != null) {
            mManagerDismissListeners.remove(listener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The caller's listener never reaches the platform directly; it is stored and called from
        // mRealDismissListener, so manager listeners cannot be bypassed.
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
        // Reference comparison: only the exact context this dialog was built with shows it in
        // place.
        if (activity == mContext) {
            show();
        } else {
            // 在新的页面上重新创建弹框，并交给DialogManager显示
            DialogConstraintImp baseDialog = buildReal(activity);
            // When the rebuild fails, the warning is logged and this dialog is not removed from
            // DialogManager.
            if (baseDialog == null) {
                Logger.w("************build news one failed************");
            } else {
                DialogManager.getInstance().removeDialog(this);
                DialogManager.showDialog((Activity) activity, baseDialog);
            }
        }
    }

    @Override
    public void cancelReal() {
        cancel();
    }

    protected void buildNews(LoginBaseDialog baseDialog) {
        // The rebuilt dialog shares the same list object, so a listener added to either dialog
        // afterwards is seen by both.
        baseDialog.mManagerDismissListeners = this.mManagerDismissListeners;
        if (mOutDismissListener != null) {
            // Going through setOnDismissListener also installs the forwarding listener on the new
            // dialog.
            baseDialog.setOnDismissListener(mOutDismissListener);
        }
    }

    @Deprecated
    @Override
    public void show() {
        // Set before super.show, so isHide reads false even if showing throws.
        isHide = false;
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the platform dismiss are printed and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fightResult(int right) {
        // Code 1 hides the dialog and code 3 cancels it, each only while it is showing; code 2 and
        // any other value change nothing.
        switch (right) {
            case 1:
                if (isShowing()) {
                    hide();
                }
                break;
            case 2:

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

    public void setBaseDialogCallBack(BaseDialogCallBack dialogCallBack) {
        this.baseDialogCallBack = dialogCallBack;
    }

    public interface BaseDialogCallBack{
        void confirm();
        void cancel();
    }
}
