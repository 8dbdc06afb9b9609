/*
 * Builds a dialog whose middle area holds a caller-supplied view, framed by an optional title,
 * description, close icon and one or two horizontal buttons. The constructor inflates the layout
 * and fills every view from the fields copied out of the builder. It then wires clicks, and that
 * order is needed because the listeners need the bound views. Empty texts hide their views, and
 * missing button labels hide single buttons or the whole button row. A global theme from QkUi, if
 * set, overrides the background and colors after the content is filled.
 */
package com.norvarel.qkui.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qkui.QkUi;
import com.norvarel.qkui.R;

public class QkContentWrapDialog extends QkBaseDialog implements View.OnClickListener {
    /**
     * Divider between the two buttons, hidden when only one button shows.
     */
    private View vInterval;
    private View container;
    private ImageView ivClose;
    /**
     * Row holding both buttons, hidden when neither label is set.
     */
    private View vHor;
    //自定义中间布局
    private FrameLayout flContainer;

    public QkContentWrapDialog(Builder builder) {
        super(builder);
        initViews();
        initListeners();
    }

    private void initViews() {
        View view =  LayoutInflater.from(context).inflate(R.layout.qkui_dialog_lottie, null);
        setContentView(view);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        flContainer = (FrameLayout) view.findViewById(R.id.qkui_dialog_fl_container);
        container = view.findViewById(R.id.qkui_dialog_container);
        tvTitle = (TextView) view.findViewById(R.id.qkui_dialog_tv_title);
        tvTitle.setGravity(titleGravity);
        tvDesc = (TextView) view.findViewById(R.id.qkui_dialog_tv_desc);
        tvDesc.setGravity(descGravity);
        vHor = view.findViewById(R.id.qkui_dialog_v_btns_hor);
        tvPositive = (TextView) view.findViewById(R.id.qkui_dialog_btn_positive_hor);
        tvNegative = (TextView) view.findViewById(R.id.qkui_dialog_btn_negative_hor);
        vInterval = view.findViewById(R.id.qkui_dialog_v_interval_hor);
        ivClose = (ImageView) view.findViewById(R.id.qkui_dialog_iv_bottom_colse);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title and clears its
        // text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setText("");
            tvDesc.setVisibility(View.GONE);
        }
        if (withClose) {
            ivClose.setVisibility(View.VISIBLE);
        }else{
            ivClose.setVisibility(View.GONE);
        }
        // Example: positiveTxt "OK" with negativeTxt null takes the second branch, which shows
        // only the positive button and hides the divider. When both labels are set, vInterval
        // keeps the visibility it has in the layout.
        if (!TextUtils.isEmpty(positiveTxt) && !TextUtils.isEmpty(negativeTxt)) {
            tvPositive.setText(positiveTxt);
            tvNegative.setText(negativeTxt);
            tvPositive.setVisibility(View.VISIBLE);
            tvNegative.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(positiveTxt)) {
            tvPositive.setText(positiveTxt);
            tvNegative.setText("");
            tvPositive.setVisibility(View.VISIBLE);
            tvNegative.setVisibility(View.GONE);
            vInterval.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(negativeTxt)) {
            tvPositive.setText("");
            tvNegative.setText(negativeTxt);
            tvPositive.setVisibility(View.GONE);
            tvNegative.setVisibility(View.VISIBLE);
            vInterval.setVisibility(View.GONE);
        } else {
            // With no labels the whole row goes, while the button views keep their layout
            // visibility.
            vHor.setVisibility(View.GONE);
        }
        // Clears any previous child so that the container holds a single embedded view.
        if (itemView != null && flContainer != null) {
            if (flContainer.getChildCount() > 0) {
                flContainer.removeAllViews();
            }
            FrameLayout.LayoutParams params = null;
            if (dpHeight > 0) {
                // Converts dp to pixels with the screen density; for example, dpHeight 200 at
                // density 2.0 gives 400 px. The cast drops any fraction.
                int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, context.getResources().getDisplayMetrics());
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
            }else{
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            flContainer.addView(itemView,params);
        }
        // Theme values apply only where set. A color of -1 leaves the layout's title and
        // description colors, and null leaves the button backgrounds and text colors.
        if (QkUi.getInstance().getDialogTheme() != null) {
            if (QkUi.getInstance().getDialogTheme().getDialogBg() != null) {
                container.setBackgroundDrawable(QkUi.getInstance().getDialogTheme().getDialogBg());
            }
            if (QkUi.getInstance().getDialogTheme().getTitleColor() != -1) {
                tvTitle.setTextColor(QkUi.getInstance().getDialogTheme().getTitleColor());
            }
            if (QkUi.getInstance().getDialogTheme().getDescColor() != -1) {
                tvDesc.setTextColor(QkUi.getInstance().getDialogTheme().getDescColor());
            }
            if (tvPositive != null) {
                if (QkUi.getInstance().getDialogTheme().getBtnPositiveBg() != null) {
                    tvPositive.setBackgroundDrawable(QkUi.getInstance().getDialogTheme().getBtnPositiveBg());
                }
                if (QkUi.getInstance().getDialogTheme().getBtnPositiveTextColor() != null) {
                    tvPositive.setTextColor(QkUi.getInstance().getDialogTheme().getBtnPositiveTextColor());
                }
            }
            if (tvNegative != null) {
                if (QkUi.getInstance().getDialogTheme().getBtnNegativeBg() != null) {
                    tvNegative.setBackgroundDrawable(QkUi.getInstance().getDialogTheme().getBtnNegativeBg());
                }
                if (QkUi.getInstance().getDialogTheme().getBtnNegativeTextColor() != null) {
                    tvNegative.setTextColor(QkUi.getInstance().getDialogTheme().getBtnNegativeTextColor());
                }
            }
        }
    }

    /**
     * Requires initViews to have run, because the three views are bound there.
     */
    private void initListeners() {
        ivClose.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qkui_dialog_iv_bottom_colse) {
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onIvCloseClick();
            }
            // Close always dismisses, after the listener has been told.
            dismiss();
        }else if (v.getId() == R.id.qkui_dialog_btn_positive_hor) {
            // With a listener, the dialog stays open unless the listener closes it; without one, a
            // tap just dismisses.
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onPositiveClick(this, tvPositive);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.qkui_dialog_btn_negative_hor) {
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onNegativeClick(this, tvNegative);
            } else {
                dismiss();
            }
        }

    }

    /**
     * Swaps the embedded view after construction, using the same dp sizing as initViews. The given
     * view must not already have a parent, because FrameLayout.addView throws for one.
     */
    @Override
    public void setItemView(View view,int height) {
        super.setItemView(view,height);
        if (view != null && flContainer != null) {
            if (flContainer.getChildCount() > 0) {
                flContainer.removeAllViews();
            }
            FrameLayout.LayoutParams params = null;
            if (height > 0) {
                int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
            }else{
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            flContainer.addView(view,params);
        }
    }
}
