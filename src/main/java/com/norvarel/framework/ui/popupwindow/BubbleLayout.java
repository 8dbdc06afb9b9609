/*
 * Builds a tooltip-style bubble by inflating a fixed layout into itself: a background image view
 * behind a text and icon container, or a single custom TextView. The XML attributes and every
 * setter store a value and then call assemble, which throws away and rebuilds the whole content.
 * After the container has been laid out, a one-shot layout listener sizes the background around it
 * according to the arrow side, and caps the width. When auto-dismiss is on, each layout pass posts
 * this Runnable, which hides the view after a delay.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;

/**
 * 气泡布局
 */
public class BubbleLayout extends FrameLayout implements Runnable {

    /**
     * 气泡箭头位置
     */
    private int arrowPosition;

    /**
     * 箭头边距
     */
    private int arrowMargin;

    /**
     * 箭头下标
     */
    private int arrowIndex;

    /**
     * 是否存在图片
     */
    private boolean pictureExist;

    /**
     * 是否是大气泡
     */
    private boolean isBigPicture;

    /**
     * 是否需要自动消失
     */
    private boolean needAutoDismiss;

    /**
     * 主标题
     */
    private CharSequence title;

    /**
     * 主标题字体大小
     */
    private int titleTextSize;

    /**
     * 副标题
     */
    private CharSequence subtitle;

    /**
     * 副标题字体大小
     */
    private int subtitleTextSize;

    /**
     * 图标id
     */
    private int iconResId;

    /**
     * 圆角
     */
    private int roundCorner;

    /**
     * 背景图id
     */
    private int backgroundImageResId;

    /**
     * 是否自定义气泡，自定义气泡时，只会显示TextView，显示了TextView，其他View会被隐藏
     */
    private boolean isCustomPicture;

    public BubbleLayout(@NonNull Context context) {
        this(context, null);
    }

    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads all settings from XML, with 0, false or null for anything missing, then builds the
     * content once.
     */
    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);

        //获取箭头位置
        arrowPosition = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_position, 0);
        // Kept as a raw number; assemble passes it to the bean unconverted.
        arrowMargin = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_margin, 0);
        arrowIndex = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_index, 0);

        pictureExist = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_picture_exist, false);
        isBigPicture = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_is_big_picture, false);
        needAutoDismiss = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_need_auto_dismiss, false);

        title = typedArray.getString(R.styleable.BubbleLayout_bubble_layout_title);
        titleTextSize = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_title_text_size, 0);

        subtitle = typedArray.getString(R.styleable.BubbleLayout_bubble_layout_subtitle);
        subtitleTextSize = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_subtitle_text_size, 0);
        iconResId = typedArray.getResourceId(R.styleable.BubbleLayout_bubble_layout_icon_res_id, 0);

        roundCorner = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_round_corner, 0);
        backgroundImageResId = typedArray.getResourceId(R.styleable.BubbleLayout_bubble_layout_background_image_res_id, 0);

        isCustomPicture = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_is_custom_picture, false);
        // Recycled before assemble; from this point assemble reads only the copied fields.
        typedArray.recycle();

        assemble();
    }

    /**
     * 设置箭头位置
     *
     * @param arrowPosition 箭头位置
     */
    public void setArrowPosition(int arrowPosition) {
        // Like every setter below, this rebuilds the whole bubble, so setting several values in a
        // row inflates the layout once per call.
        this.arrowPosition = arrowPosition;
        assemble();
    }

    /**
     * 设置箭头边距
     *
     * @param arrowMargin 箭头边距
     */
    public void setArrowMargin(int arrowMargin) {
        this.arrowMargin = arrowMargin;
        assemble();
    }

    /**
     * 设置箭头下标
     *
     * @param arrowIndex 箭头下标
     */
    public void setArrowIndex(int arrowIndex) {
        this.arrowIndex = arrowIndex;
        assemble();
    }

    /**
     * 设置是否存在图片
     *
     * @param pictureExist 是否存在图片
     */
    public void setPictureExist(boolean pictureExist) {
        this.pictureExist = pictureExist;
        assemble();
    }

    /**
     * 设置是否是大气泡
     *
     * @param isBigPicture 是否是大气泡
     */
    public void setBigPicture(boolean isBigPicture) {
        this.isBigPicture = isBigPicture;
        assemble();
    }

    /**
     * 设置是否需要自动消失
     *
     * @param needAutoDismiss 是否需要自动消失
     */
    public void setNeedAutoDismiss(boolean needAutoDismiss) {
        this.needAutoDismiss = needAutoDismiss;
        assemble();
    }

    /**
     * 设置主标题
     *
     * @param title 主标题
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        assemble();
    }

    /**
     * 主标题字体大小
     *
     * @param titleTextSize 主标题字体大
     */
    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        assemble();
    }

    /**
     * 设置副标题
     *
     * @param subtitle 副标题
     */
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        assemble();
    }

    /**
     * 设置副标题字体大小
     *
     * @param subtitleTextSize 副标题字体大小
     */
    public void setSubtitleTextSize(int subtitleTextSize) {
        this.subtitleTextSize = subtitleTextSize;
        assemble();
    }

    /**
     * 设置图标id
     *
     * @param iconResId 图标id
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        assemble();
    }

    /**
     * 设置圆角
     *
     * @param roundCorner 圆角
     */
    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
        assemble();
    }

    /**
     * 设置背景图id
     *
     * @param backgroundImageResId 背景图id
     */
    public void setBackgroundImageResId(int backgroundImageResId) {
        this.backgroundImageResId = backgroundImageResId;
        assemble();
    }

    /**
     * 设置是否自定义气泡，自定义气泡时，只会显示TextView，显示了TextView，其他View会被隐藏
     *
     * @param isCustomPicture 是否自定义气泡，自定义气泡时，只会显示TextView，显示了TextView，其他View会被隐藏
     */
    public void setCustomPicture(boolean isCustomPicture) {
        this.isCustomPicture = isCustomPicture;
        assemble();
    }

    /**
     * Rebuilds from scratch so that calling it repeatedly leaves only one inflated content view
     * and no stale timer.
     */
    public void assemble() {
        removeAllViews();
        // Cancels a pending auto-dismiss from earlier content; onLayout posts a new one.
        removeCallbacks(this);

        final Context context = getContext();

        // Passing true attaches the inflated views to this layout; the result returned is this
        // layout itself, which is why findViewById works on it.
        View bubbleContentView = LayoutInflater.from(context).inflate(R.layout.bubble_popupwindow_content_view_simple, this, true);
        SimpleBubbleImageView bubbleImage = bubbleContentView.findViewById(R.id.biv_background);

        // The theme's dark background is applied first, so an explicit background resource set
        // below takes precedence over it.
        if (FrameWorkUI.getInstance().getDialogTheme() != null && FrameWorkUI.getInstance().getDialogTheme().getDarkBg() != null) {
            bubbleImage.setImageDrawable(FrameWorkUI.getInstance().getDialogTheme().getDarkBg());
        }

        //设置背景图
        if (backgroundImageResId != 0) {
            bubbleImage.setImageResource(backgroundImageResId);
        }

        // The custom mode shows only the custom TextView with the title; it sends no bubble bean
        // and adds no sizing listener.
        if (isCustomPicture) {
            TextView tvCustom = bubbleContentView.findViewById(R.id.tv_custom);
            tvCustom.setVisibility(VISIBLE);
            tvCustom.setText(title);
        } else {
            View llContainer = bubbleContentView.findViewById(R.id.ll_container);
            llContainer.setVisibility(VISIBLE);

            TextView tvTitle = bubbleContentView.findViewById(R.id.tv_title);
            ImageView ivIcon = bubbleContentView.findViewById(R.id.iv_icon);
            TextView tvSubtitle = bubbleContentView.findViewById(R.id.tv_subtitle);

            // A theme color of 0 means unset and leaves the layout's own color in place.
            if (FrameWorkUI.getInstance().getDialogTheme() != null) {
                if (FrameWorkUI.getInstance().getDialogTheme().getMainTextColorLight() != 0) {
                    tvTitle.setTextColor(FrameWorkUI.getInstance().getDialogTheme().getMainTextColorLight());
                }

                if (FrameWorkUI.getInstance().getDialogTheme().getMinorTextColorLight() != 0) {
                    tvSubtitle.setTextColor(FrameWorkUI.getInstance().getDialogTheme().getMinorTextColorLight());
                }
            }

            //设置字体大小
            if (titleTextSize != 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }

            if (subtitleTextSize != 0) {
                tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
            }

            // The icon resource is set even when hidden; with the default id 0 it is simply passed
            // through.
            ivIcon.setVisibility(pictureExist ? VISIBLE : GONE);
            ivIcon.setImageResource(iconResId);

            // Captured here and changed inside the listener below, which sets these parameters
            // back on the view when it is done.
            FrameLayout.LayoutParams lpBiv = (LayoutParams) bubbleImage.getLayoutParams();

            // Big mode: fixes a starting height and enlarges the icon before layout; the title is
            // shown only when it is non-empty.
            if (isBigPicture) {
                //设置父布局高度
                lpBiv.height = ScreenUtil.dip2px(context, 75);
                //设置图标宽高
                LinearLayout.LayoutParams lpIvIcon = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                lpIvIcon.width = ScreenUtil.dip2px(context, 44);
                lpIvIcon.height = ScreenUtil.dip2px(context, 44);
                ivIcon.setLayoutParams(lpIvIcon);

                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(VISIBLE);
                    tvTitle.setText(title);
                }
            }

            //通知气泡更新
            BubbleBean bean = new BubbleBean();
            // The corner is converted from dp here, so the image view receives pixels; the margin
            // is passed unconverted.
            bean.setRoundCorner(ScreenUtil.dip2px(context, roundCorner));
            bean.setArrowPosition(arrowPosition);
            bean.setArrowIndex(arrowIndex);
            bean.setArrowMargin(arrowMargin);
            bubbleImage.setBubbleBean(bean);

            tvSubtitle.setText(subtitle);

            // Sizing has to wait for layout, because it reads the container's and subtitle's
            // measured sizes, which are 0 before layout.
            llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // On API 16 and up the listener removes itself on its first call, so sizing
                    // runs once per inflate.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        llContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    LayoutParams lpLlContainer = (LayoutParams) llContainer.getLayoutParams();

                    // Big mode: the background height follows the container, since title, icon and
                    // subtitle all count toward it.
                    if (isBigPicture) {
                        LinearLayout.LayoutParams lpIvIcon = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                        lpIvIcon.setMargins(0, 0, ScreenUtil.dip2px(8), 0);
                        ivIcon.setLayoutParams(lpIvIcon);
                        switch (arrowPosition) {
                            case 1://左
                                // The arrow side gets more padding than the other axis, 28 against
                                // 24, and the container is pushed off that edge by a margin so the
                                // text clears the arrow.
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                lpBiv.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                lpLlContainer.leftMargin = ScreenUtil.dip2px(context, 17);
                                break;
                            case 2://上
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                lpBiv.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                lpLlContainer.topMargin = ScreenUtil.dip2px(context, 3);
                                break;
                            case 3://右
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                lpBiv.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                lpLlContainer.rightMargin = ScreenUtil.dip2px(context, 17);
                                break;
                            case 4://下
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                lpBiv.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                lpLlContainer.bottomMargin = ScreenUtil.dip2px(context, 3);
                                break;
                        }
                    } else {
                        //处理宽高
                        switch (arrowPosition) {
                            case 1://左
                                // Each case sets only the margin on its own side; arrow positions
                                // other than 1 to 4 leave the sizes as the layout set them.
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                lpBiv.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                lpLlContainer.leftMargin = ScreenUtil.dip2px(context, 17);
                                break;
                            case 2://上
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                lpBiv.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                lpLlContainer.topMargin = ScreenUtil.dip2px(context, 3);
                                break;
                            case 3://右
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                lpBiv.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                lpLlContainer.rightMargin = ScreenUtil.dip2px(context, 17);
                                break;
                            case 4://下
                                lpBiv.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                lpBiv.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                lpLlContainer.bottomMargin = ScreenUtil.dip2px(context, 3);
                                break;
                        }
                    }

                    // Caps the width: 240 with a picture, 200 without. Continuing the example
                    // without a picture, a 190-wide container gives 218, which is over 200, so the
                    // width becomes 200, the height 50+24=74, and the container 183 by 74, with
                    // the other margins zero.
                    if (pictureExist) {
                        if (lpBiv.width > ScreenUtil.dip2px(context, 240)) {
                            lpBiv.width = ScreenUtil.dip2px(240);

                            // The container is resized to fill the capped background less its
                            // margins, so its text wraps inside the new width.
                            lpLlContainer.width = lpBiv.width - lpLlContainer.leftMargin - lpLlContainer.rightMargin;
                            lpLlContainer.height = lpBiv.height - lpLlContainer.topMargin - lpLlContainer.bottomMargin;
                        }
                    } else {
                        if (lpBiv.width > ScreenUtil.dip2px(context, 200)) {
                            lpBiv.width = ScreenUtil.dip2px(context, 200);
                            // Adds height for the text to wrap onto once the width is capped.
                            lpBiv.height += ScreenUtil.dip2px(24);

                            lpLlContainer.width = lpBiv.width - lpLlContainer.leftMargin - lpLlContainer.rightMargin;
                            lpLlContainer.height = lpBiv.height - lpLlContainer.topMargin - lpLlContainer.bottomMargin;
                        }
                    }

                    // Writing back the parameters triggers another layout with the new sizes; the
                    // listener is already removed by then, so it does not loop.
                    llContainer.setLayoutParams(lpLlContainer);
                    bubbleImage.setLayoutParams(lpBiv);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This runs on every layout pass, so a pass after the first posts another delayed hide;
        // assemble is the only place that removes pending ones.
        if (needAutoDismiss) {
            autoDismiss();
        }
    }

    /**
     * 自动消失
     */
    private void autoDismiss() {
        // A bubble with a picture stays longer: 5000 ms against 3000 ms.
        postDelayed(this, pictureExist ? 5000 : 3000);
    }

    @Override
    public void run() {
        // Hides the view without removing it, so a later assemble or a visibility change can show
        // it again.
        setVisibility(GONE);
    }

}
