/*
 * Adds to the shared dialog a window animation, lifecycle callbacks, and setters that update both
 * the stored field and the bound view. Show, hide, dismiss and cancel each call the platform
 * method first, then notify the base listener, then the normal listener, whenever those are set.
 * The four view fields stay null until a subclass assigns them in its own setup. Until then, the
 * setters only store the value and the getters return null.
 */
package com.norvarel.qkui.dialog;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvarel.qkui.R;

public class QkBaseDialog extends QKDialog {
    protected TextView tvTitle;
    protected TextView tvDesc;
    protected TextView tvPositive;
    protected TextView tvNegative;

    public QkBaseDialog(Builder builder) {
        super(builder);
        // getWindow() can be null, so the animation style is applied only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
    }

    /**
     * Listeners are told only after the platform show has returned.
     */
    @Override
    public void show() {
        super.show();
        if (iDialogBaseListener != null) {
            iDialogBaseListener.onShow();
        }
        if (iDialogNormalListener != null) {
            iDialogNormalListener.onShow();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (iDialogBaseListener != null) {
            iDialogBaseListener.onHide();
        }
        if (iDialogNormalListener != null) {
            iDialogNormalListener.onHide();
        }
    }

    /**
     * Exceptions from the platform dismiss or from either listener are printed instead of thrown.
     * If super.dismiss() throws, neither listener is told.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (iDialogBaseListener != null) {
                iDialogBaseListener.onDismiss();
            }
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog.cancel() also calls dismiss(), so the dismiss callbacks above fire before onCancel is
     * sent here.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (iDialogBaseListener != null) {
            iDialogBaseListener.onCancel();
        }
        if (iDialogNormalListener != null) {
            iDialogNormalListener.onCancel();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitleAndGravity(CharSequence title, int titleGravity) {
        super.setTitleAndGravity(title, titleGravity);
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setGravity(titleGravity);
        }
    }

    @Override
    public void setTitleColor(int titleColor) {
        super.setTitleColor(titleColor);
        if (tvTitle != null) {
            tvTitle.setTextColor(titleColor);
        }
    }

    /**
     * Returns null until a subclass binds the view.
     */
    @Override
    public TextView getTitleTextView() {
        return tvTitle;
    }

    @Override
    public void setDesc(CharSequence desc) {
        super.setDesc(desc);
        if (tvDesc != null) {
            tvDesc.setText(desc);
        }
    }

    @Override
    public void setDescAndGravity(CharSequence desc, int descGravity) {
        super.setDescAndGravity(desc, descGravity);
        if (tvDesc != null) {
            tvDesc.setText(desc);
            tvDesc.setGravity(descGravity);
        }
    }

    @Override
    public void setDescTextColor(int descColor) {
        super.setDescTextColor(descColor);
        if (tvDesc != null) {
            tvDesc.setTextColor(descColor);
        }
    }

    @Override
    public TextView getDescTextView() {
        return tvDesc;
    }

    @Override
    public void setPositiveTxt(String positiveTxt) {
        super.setPositiveTxt(positiveTxt);
        if (tvPositive != null) {
            tvPositive.setText(positiveTxt);
        }
    }

    @Override
    public void setPositiveBtnBgColor(int bgColor) {
        super.setPositiveBtnBgColor(bgColor);
    }

    @Override
    public TextView getPositiveTextView() {
        return tvPositive;
    }

    @Override
    public void setNegativeTxt(String negativeTxt) {
        super.setNegativeTxt(negativeTxt);
        if (tvNegative != null) {
            tvNegative.setText(negativeTxt);
        }
    }

    @Override
    public void setNegativeBtnBgColor(int bgColor) {
        super.setNegativeBtnBgColor(bgColor);
    }

    @Override
    public TextView getNegativeTextView() {
        return tvNegative;
    }

    /**
     * Searches the dialog window's views, so it finds ids only after setContentView; without a
     * window it returns null.
     */
    @Override
    public View getView(int viewId) {
        if (getWindow() == null) {
            return null;
        }
        return getWindow().findViewById(viewId);
    }
}
