/*
 * Base builder for dialogs whose body is a custom layout supplied by a subclass, used in place of
 * the stock AlertDialog content. The constructor sets up a themed inflater, lets the subclass
 * inflate its views in initView, hides every known part in resetView and installs the root view as
 * the dialog content. Setters then reveal only the parts they are given content for. Button and
 * close clicks pass the dialog kept by create to the listener, then dismiss it. Every setter
 * returns this builder so calls can be chained.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.view.CircleImageView;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public abstract class AbstractDialogBuilder extends AlertDialog.Builder {
    /**
     * The unwrapped context; inflation goes through a themed wrapper unless the style is 0.
     */
    protected Context mContext;
    protected View mRootView;
    protected TextView mTitleTextView;
    protected TextView mMessageTextView;
    protected TextView mPositiveText;
    protected TextView mNegativeText;
    protected TextView mButtonGapText;
    protected ImageView mTopCloseImage;
    protected ImageView mBottomCloseImage;
    protected NetworkImageView mIconImage;
    protected CircleImageView mBigCircleImageView;
    protected LinearLayout mBottomCloseImageLayout;
    /**
     * Zero means no theme, so the inflater uses mContext directly.
     */
    private int mThemeStyle;
    /**
     * Set by create and null before it; click handlers and dismiss act on this instance.
     */
    protected AlertDialog mAlertDialog;
    protected LayoutInflater mLayoutInflater;
    /**
     * Stored for subclasses; the two-argument constructor sets HORIZONTAL.
     */
    protected final OrientationMode mButtonOrientation;
    public enum OrientationMode {
        HORIZONTAL, //水平方向
        VERTICAL    //竖直方向
    }

    public enum CloseLayoutMode {
        TOP,        //顶部关闭按钮
        BOTTOM      //底部关闭按钮
    }


    /**
     * Wraps the context with the style so the base builder and inflated views resolve attributes
     * against it.
     */
    private static Context getContextThemeWrapper(Context context, int resid) {
        return new ContextThemeWrapper(context, resid);
    }

    /**
     * The same style goes into the context wrapper and to the base builder.
     */
    public AbstractDialogBuilder(Context context, @StyleRes int themeStyle) {
        super(getContextThemeWrapper(context, themeStyle), themeStyle);
        mContext = context;
        mThemeStyle = themeStyle;
        mButtonOrientation = OrientationMode.HORIZONTAL; //默认为水平方向
        init();
    }

    public AbstractDialogBuilder(Context context, @StyleRes int themeStyle, OrientationMode buttonOrientation) {
        super(getContextThemeWrapper(context, themeStyle), themeStyle);
        mContext = context;
        mThemeStyle = themeStyle;
        mButtonOrientation = buttonOrientation;
        init();
    }

    /**
     * Runs from the superclass constructor, before any subclass field initializers, so it must
     * assign mRootView and whichever view fields the layout has; every setter skips fields left
     * null.
     */
    protected abstract void initView();

    /**
     * Order matters: the inflater must exist before initView uses it, resetView must follow so the
     * new views start hidden, and setView comes last once mRootView is assigned.
     */
    private void init() {
        if (mThemeStyle == 0) {
            mLayoutInflater = LayoutInflater.from(mContext);
        } else {
            mLayoutInflater = LayoutInflater.from(getContextThemeWrapper(mContext, mThemeStyle));
        }
        initView();
        resetView();
        setView(mRootView);
    }

    /**
     * 将界面置为默认的界面
     */
    private void resetView() {
        // Hides every optional part, so only parts later given content by a setter show; a null
        // field means the subclass layout lacks that part.
        if (mBigCircleImageView != null) {
            mBigCircleImageView.setVisibility(View.GONE);
        }

        if (mIconImage != null) {
            mIconImage.setVisibility(View.GONE);
        }

        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.GONE);
        }

        if (mMessageTextView != null) {
            mMessageTextView.setVisibility(View.GONE);
        }

        if (mPositiveText != null) {
            mPositiveText.setVisibility(View.GONE);
        }

        if (mButtonGapText != null) {
            mButtonGapText.setVisibility(View.GONE);
        }

        if (mNegativeText != null) {
            mNegativeText.setVisibility(View.GONE);
        }

        if (mTopCloseImage != null) {
            mTopCloseImage.setVisibility(View.GONE);
        }

        if (mBottomCloseImage != null) {
            mBottomCloseImage.setVisibility(View.GONE);
        }

        if (mBottomCloseImageLayout != null) {
            mBottomCloseImageLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public AlertDialog create() {
        // Keeps the built dialog for click handlers and dismiss; each call replaces the previously
        // kept one.
        mAlertDialog = super.create();
        if (mAlertDialog.getWindow() != null) {
            // Makes the dialog itself the window's callback for key, touch and window events.
            mAlertDialog.getWindow().setCallback(mAlertDialog);
        }
        return mAlertDialog;
    }

    public AlertDialog build() {
        // Goes through the overridden create, so mAlertDialog is set the same way.
        return create();
    }

    @Override
    public AlertDialog show() {
        try {
            // The base show builds through the overridden create, so mAlertDialog is set before
            // the dialog appears.
            return super.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // If showing throws, this returns a dialog from the base create, which is not shown
            // and not stored in mAlertDialog.
            return super.create();
        }
    }

    /**
     * 设置title
     *
     * @param text
     * @return
     */
    @Override
    public AbstractDialogBuilder setTitle(CharSequence text) {
        // Writes into the custom title view, not the base builder's title: empty or null text
        // hides it, and without a title view the call does nothing.
        if (mTitleTextView != null) {
            if (TextUtils.isEmpty(text)) {
                mTitleTextView.setVisibility(View.GONE);
            }
            else {
                mTitleTextView.setText(text);
                mTitleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param color
     * @return
     */
    public AbstractDialogBuilder setTitleColor(int color) {
        // Expects a packed ARGB int and applies it even while the title is hidden.
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置图标View的Drawable
     *
     * @param drawable
     * @return
     */
    public AbstractDialogBuilder setIconDrawable(Drawable drawable) {
        // Shows the icon view even when drawable is null, leaving an empty but visible view.
        if (mIconImage != null) {
            mIconImage.setVisibility(View.VISIBLE);
            mIconImage.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Gets icon image view.
     * @return
     */
    public NetworkImageView getIconImageView() {
        // May return null when the subclass layout has no icon view.
        return mIconImage;
    }

    /**
     * 设置图标View的Drawable的资源ID
     *
     * @param resId
     * @return
     */
    public AbstractDialogBuilder setIconDrawableResource(@DrawableRes int resId) {
        if (mIconImage != null) {
            mIconImage.setVisibility(View.VISIBLE);
            mIconImage.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置圆形图标View的Drawable
     *
     * @param drawable
     * @return
     */
    public AbstractDialogBuilder setCircleIconDrawable(Drawable drawable) {
        // This round icon is separate from mIconImage, so both can be visible at once.
        if (mBigCircleImageView != null) {
            mBigCircleImageView.setVisibility(View.VISIBLE);
            mBigCircleImageView.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 设置圆形图标View的Drawable的资源ID
     *
     * @param resId
     * @return
     */
    public AbstractDialogBuilder setCircleIconDrawableResource(@DrawableRes int resId) {
        if (mBigCircleImageView != null) {
            mBigCircleImageView.setVisibility(View.VISIBLE);
            mBigCircleImageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置提示信息
     *
     * @param message
     * @return
     */
    @Override
    public AbstractDialogBuilder setMessage(CharSequence message) {
        // Same rule as setTitle: empty or null text hides the message view.
        if (mMessageTextView != null) {
            if (TextUtils.isEmpty(message)) {
                mMessageTextView.setVisibility(View.GONE);
            }
            else {
                mMessageTextView.setText(message);
                mMessageTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置提示信息颜色
     *
     * @param color
     * @return
     */
    public AbstractDialogBuilder setMessageColor(int color) {
        if (mMessageTextView != null) {
            mMessageTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置正面按钮
     *
     * @param text
     * @param listener
     * @return
     */
    @Override
    public AbstractDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // Empty or null text hides the button, but the text and click handler are still set.
        if (mPositiveText != null) {
            if (TextUtils.isEmpty(text)) {
                mPositiveText.setVisibility(View.GONE);
            }
            else {
                mPositiveText.setVisibility(View.VISIBLE);
            }

            // The gap shows only when both buttons are visible; for example,
            // setPositiveButton("OK") then setNegativeButton("Cancel") leaves the gap hidden after
            // the first call, because the negative button is still gone, and shows it after the
            // second call.
            if (mButtonGapText != null) {
                if (mNegativeText != null && mNegativeText.getVisibility() == View.VISIBLE) {
                    mButtonGapText.setVisibility(View.VISIBLE);
                }
                else {
                    mButtonGapText.setVisibility(View.GONE);
                }
            }

            mPositiveText.setText(text);
            // A click passes the dialog from create and BUTTON_POSITIVE to a non-null listener,
            // then always dismisses.
            mPositiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    AbstractDialogBuilder.this.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * 设置正面按钮颜色
     *
     * @param color
     * @return
     */
    public AbstractDialogBuilder setPositiveColor(int color) {
        if (mPositiveText != null) {
            mPositiveText.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置正面按钮背景
     *
     * @param drawable
     * @return
     */
    public AbstractDialogBuilder setPositiveBackgroundDrawable(Drawable drawable) {
        if (mPositiveText != null) {
            // Uses the older View background setter; a null drawable removes the background.
            mPositiveText.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * 设置正面按钮背景的资源ID
     *
     * @param resId
     * @return
     */
    public AbstractDialogBuilder setPositiveBackgroundResource(@DrawableRes int resId) {
        if (mPositiveText != null) {
            mPositiveText.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置负面按钮
     *
     * @param text
     * @param listener
     * @return
     */
    @Override
    public AbstractDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // Mirrors setPositiveButton but reports BUTTON_NEGATIVE.
        if (mNegativeText != null) {
            if (TextUtils.isEmpty(text)) {
                mNegativeText.setVisibility(View.GONE);
            }
            else {
                mNegativeText.setVisibility(View.VISIBLE);
            }

            // Checks the positive button, so whichever button is set second decides whether the
            // gap shows.
            if (mButtonGapText != null) {
                if (mPositiveText != null && mPositiveText.getVisibility() == View.VISIBLE) {
                    mButtonGapText.setVisibility(View.VISIBLE);
                }
                else {
                    mButtonGapText.setVisibility(View.GONE);
                }
            }

            mNegativeText.setText(text);
            mNegativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    AbstractDialogBuilder.this.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * 设置负面按钮的颜色
     *
     * @param color
     * @return
     */
    public AbstractDialogBuilder setNegativeColor(int color) {
        if (mNegativeText != null) {
            mNegativeText.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置负面按钮的背景
     *
     * @param drawable
     * @return
     */
    public AbstractDialogBuilder setNegativeBackgroundDrawable(Drawable drawable) {
        if (mNegativeText != null) {
            mNegativeText.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * 设置负面按钮的背景的资源ID
     *
     * @param resId
     * @return
     */
    public AbstractDialogBuilder setNegativeBackgroundResource(@DrawableRes int resId) {
        if (mNegativeText != null) {
            mNegativeText.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置关闭按钮
     *
     * @param mode 关闭按钮类型
     * @return
     */
    public AbstractDialogBuilder setCloseButton(CloseLayoutMode mode, final DialogInterface.OnClickListener listener) {
        // A null mode changes nothing.
        if (mode == null) {
            return this;
        }

        // BOTTOM also reveals its wrapper layout when one exists; if the requested close view is
        // absent, nothing changes.
        if (mode == CloseLayoutMode.BOTTOM && mBottomCloseImage != null) {
            if (mBottomCloseImageLayout != null) {
                mBottomCloseImageLayout.setVisibility(View.VISIBLE);
            }
            mBottomCloseImage.setVisibility(View.VISIBLE);
            mBottomCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Both close buttons report BUTTON_NEUTRAL, so a listener cannot tell
                        // which one was pressed.
                        listener.onClick(mAlertDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                    AbstractDialogBuilder.this.dismiss();
                }
            });
        }
        else if (mode == CloseLayoutMode.TOP && mTopCloseImage != null) {
            mTopCloseImage.setVisibility(View.VISIBLE);
            mTopCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(mAlertDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                    AbstractDialogBuilder.this.dismiss();
                }
            });
        }

        return this;
    }

    @Override
    public AbstractDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Overridden only to return this builder's type for chaining.
        super.setOnDismissListener(listener);
        return this;
    }

    public void dismiss() {
        // Does nothing before create or when the dialog is already hidden.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
