/*
 * Defines the shared dialog surface and a builder that gathers text, gravity, button labels,
 * flags, an optional embedded view, listeners and an id, then picks a concrete dialog class by a
 * type code. The constructor copies the builder's values once into protected fields, and
 * subclasses read those fields while they build their own views. Most setters here only store a
 * value. The view-related setters do nothing at this level and the view getters return null, so
 * they take effect only in subclasses that override them. Call build() after all builder setters;
 * later changes go through the dialog's own setters.
 */
package com.norvarel.qkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qkui.R;
import com.norvarel.qkui.dialog.callback.IDialogBaseListener;
import com.norvarel.qkui.dialog.callback.IDialogNormalListener;
import com.norvarel.qkui.dialog.model.DownloadAppModel;

/**
 * Base of every dialog that build() returns. It is itself a Dialog using the AlphaDialog style,
 * and its fields hold the configuration that subclass views are filled from.
 */
public class QKDialog extends Dialog {
    protected Context context;
    protected CharSequence title;
    protected int titleGravity;
    protected CharSequence desc;
    protected int descGravity;
    protected CharSequence packageDesc;
    protected int packageDescGravity;
    protected String positiveTxt;
    protected String negativeTxt;
    /**
     * Drawable resource id for an icon. The builder default of -1 means none, because the
     * placeholder dialog applies only ids above zero.
     */
    protected int iconResId;
    protected boolean withClose;
    protected boolean forceUpdate;
    protected String hint;
    protected String imgUrl;
    protected View itemView;
    protected int progress;
    protected DownloadAppModel downloadAppModel;
    protected IDialogNormalListener iDialogNormalListener;
    protected IDialogBaseListener iDialogBaseListener;
    /**
     * Caller-chosen identifier that is only stored and returned here.
     */
    protected String _id;
    /**
     * Height in dp for the embedded itemView. In the content-wrap dialog, zero or below means wrap
     * content.
     */
    protected int dpHeight;

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Overrides Dialog.setTitle and at this level only stores the text; the platform window title
     * is not set here.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleAndGravity(CharSequence title, int titleGravity) {
        this.title = title;
        this.titleGravity = titleGravity;
    }

    public void setDesc(CharSequence desc) {
        this.desc = desc;
    }

    public void setDescAndGravity(CharSequence desc, int descGravity) {
        this.desc = desc;
        this.descGravity = descGravity;
    }

    public void setPackageDesc(CharSequence packageDesc) {
        this.packageDesc = packageDesc;
    }

    public void setPackageDescAndGravity(CharSequence packageDesc, int packageDescGravity) {
        this.packageDesc = packageDesc;
        this.packageDescGravity = packageDescGravity;
    }

    public void setPositiveTxt(String positiveTxt) {
        this.positiveTxt = positiveTxt;
    }

    public void setNegativeTxt(String negativeTxt) {
        this.negativeTxt = negativeTxt;
    }

    /**
     * Does nothing here; only an overriding subclass gives it an effect.
     */
    public void setProgress(int progress) {
    }

    public void showProgress(boolean show) {
    }

    public void setNeedDownload(boolean needDownload) {
    }

    /**
     * Keeps only the view; dpHeight is left for an override, such as the content-wrap dialog's, to
     * apply.
     */
    public void setItemView(View view,int dpHeight) {
        this.itemView = view;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Empty here; QkBaseDialog calls it through super and then colors its own title view.
     */
    public void setTitleColor(@ColorInt int titleColor) {
    }

    public void setDescTextColor(@ColorInt int descTextColor) {
    }

    public void setiDialogNormalListener(IDialogNormalListener iDialogNormalListener) {
        this.iDialogNormalListener = iDialogNormalListener;
    }

    public void setiDialogBaseListener(IDialogBaseListener iDialogBaseListener) {
        this.iDialogBaseListener = iDialogBaseListener;
    }

    public void setTopBitmap(Bitmap bitmap) {
    }

    /**
     * Returns null at this level. Callers must null-check, since only subclasses that bind views
     * return them.
     */
    public TextView getTitleTextView() {
        return null;
    }

    public TextView getDescTextView() {
        return null;
    }

    public TextView getPositiveTextView() {
        return null;
    }

    public TextView getNegativeTextView() {
        return null;
    }

    public TextView getPackageTextView() {
        return null;
    }

    public ImageView getTopImageView(){
        return null;
    }

    public void setPositiveBtnBgColor(int color) {
    }

    public void setNegativeBtnBgColor(int color) {
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Passes the builder's context and the AlphaDialog style to Dialog, then copies every builder
     * value except dialogType, which only build() uses. Subclass constructors call this first, so
     * these fields are set before their views are inflated.
     */
    public QKDialog(Builder builder) {
        super(builder.context, R.style.AlphaDialog);
        this.context = builder.context;
        this.title = builder.title;
        this.titleGravity = builder.titleGravity;
        this.desc = builder.desc;
        this.descGravity = builder.descGravity;
        this.packageDesc = builder.packageDesc;
        this.packageDescGravity = builder.packageDescGravity;
        this.positiveTxt = builder.positiveTxt;
        this.negativeTxt = builder.negativeTxt;
        this.withClose = builder.withClose;
        this.forceUpdate = builder.forceUpdate;
        this.hint = builder.hint;
        this.iconResId = builder.iconResId;
        this.imgUrl = builder.imgUrl;
        this.progress = builder.progress;
        this.downloadAppModel = builder.downloadAppModel;
        this.itemView = builder.itemView;
        this.dpHeight = builder.dpHeight;
        this.iDialogNormalListener = builder.iDialogNormalListener;
        this.iDialogBaseListener = builder.iDialogBaseListener;
        this._id = builder._id;
    }

    /**
     * Returns null here; QkBaseDialog looks the id up in its window.
     */
    public View getView(int viewId) {
        return null;
    }

    /**
     * Mutable, fluent collector of dialog options. Each setter returns this so that calls chain,
     * and build() passes the whole state to the dialog it constructs.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        /**
         * Title, desc and package desc are centered unless a gravity overload is used.
         */
        private int titleGravity = Gravity.CENTER;
        private CharSequence desc;
        private CharSequence packageDesc;
        private int descGravity = Gravity.CENTER;
        private int packageDescGravity = Gravity.CENTER;
        private String positiveTxt;
        private String negativeTxt;
        private String hint;
        private boolean forceUpdate;
        private boolean withClose;
        /**
         * -1 marks no icon; the placeholder dialog applies only ids greater than zero.
         */
        private int iconResId = -1;
        private String imgUrl;
        private String _id;
        private int progress;
        /**
         * Selects the concrete class in build(). It is 1001 unless the two-argument constructor
         * sets another value.
         */
        private int dialogType;
        /**
         * -1 means no fixed height, so the content-wrap dialog wraps the embedded view's content.
         */
        protected int dpHeight = -1;

        private View itemView;
        private DownloadAppModel downloadAppModel;
        private IDialogNormalListener iDialogNormalListener;
        private IDialogBaseListener iDialogBaseListener;

        /**
         * Defaults to type 1001, which build() maps to QkNormalDialog.
         */
        public Builder(Context context) {
            this.context = context;
            this.dialogType = 1001;
        }

        /**
         * The type should be one of the codes build() switches on; any other value still yields a
         * QkNormalDialog.
         */
        public Builder(Context context, @DIALOG_TYPE int dialogType) {
            this.context = context;
            this.dialogType = dialogType;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(CharSequence title, int titleGravity) {
            this.title = title;
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder setPackageDesc(CharSequence packageDesc) {
            this.packageDesc = packageDesc;
            return this;
        }

        public Builder setPackageDesc(CharSequence packageDesc, int packageDescGravity) {
            this.packageDesc = packageDesc;
            this.packageDescGravity = packageDescGravity;
            return this;
        }

        public Builder setDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public Builder setDesc(CharSequence desc, int descGravity) {
            this.desc = desc;
            this.descGravity = descGravity;
            return this;
        }

        public Builder setPositiveTxt(String positiveTxt) {
            this.positiveTxt = positiveTxt;
            return this;
        }

        public Builder setNegativeTxt(String negativeTxt) {
            this.negativeTxt = negativeTxt;
            return this;
        }

        public Builder setWithClose(boolean withClose) {
            this.withClose = withClose;
            return this;
        }

        public Builder setForceUpdate(boolean update) {
            this.forceUpdate = update;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setDownloadAppModel(DownloadAppModel downloadAppModel) {
            this.downloadAppModel = downloadAppModel;
            return this;
        }

        public Builder setDialogNormalListener(IDialogNormalListener iDialogNormalListener) {
            this.iDialogNormalListener = iDialogNormalListener;
            return this;
        }

        public Builder setiDialogBaseListener(IDialogBaseListener iDialogBaseListener) {
            this.iDialogBaseListener = iDialogBaseListener;
            return this;
        }

        public Builder setItemView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * height is in dp and is converted to pixels by the content-wrap dialog; zero or less
         * means wrap content.
         */
        public Builder setItemView(View itemView, int height) {
            this.itemView = itemView;
            this.dpHeight = height;
            return this;
        }

        public Builder set_id(String _id) {
            this._id = _id;
            return this;
        }

        /**
         * Maps the type code to a subclass, which receives this builder and copies its values in
         * the QKDialog constructor. For example, new Builder(ctx, 1007).build() returns a
         * QkContentWrapDialog, while 1009 or 0 falls to the default branch and returns a
         * QkNormalDialog. The dialog is only created, not shown.
         */
        public QKDialog build() {
            QKDialog dialog;
            switch (dialogType) {
                case 1001:
                    dialog = new QkNormalDialog(this);
                    break;
                case 1002:
                    dialog = new QkInputDialog(this);
                    break;
                case 1003:
                    dialog = new QkDownloadAppDialog(this);
                    break;
                case 1004:
                    dialog = new QkWithImgInDialog(this);
                    break;
                case 1005:
                    dialog = new QkWithImgOutDialog(this);
                    break;
                case 1006:
                    dialog = new QkImgPlaceHolderDialog(this);
                    break;
                case 1007:
                    dialog = new QkContentWrapDialog(this);
                    break;
                case 1008:
                    dialog = new QkUpdateAPPDialog(this);
                    break;
                default:
                    dialog = new QkNormalDialog(this);
                    break;
            }
            return dialog;
        }
    }
}
