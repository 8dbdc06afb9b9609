/*
 * Draws a translucent full-screen mask with a soft-edged circular hole over a target view, plus an
 * arrow image and a tip text placed left of and below that target. setItemView records the
 * target's on-screen bounds and requests layout. onLayout then offsets the arrow and text from
 * those bounds, and onDraw fills the mask colour and clears the circle. The target must already be
 * on screen when it is passed, since its position is read only at that moment.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.lanmerio.wallpaper.R;

/**
 * 设置来电秀自定义View，在引导界面用
 * 用来实现高亮以一个区域，并提示用户引起注意的高亮划过内容
 *
 */

public class RingSetRingGuideCoverView extends FrameLayout {
    /**
     * Default mask colour is black with alpha 0xB3, about 70% opacity.
     */
    public static final int DEFAULT_BG = Color.parseColor("#B3000000");

    /**
     * setBgColor requests no invalidate, so a new colour appears only on the next redraw.
     */
    private int mBgColor = DEFAULT_BG;

    private Paint mHightLightPaint;
    private Paint mDecoratePaint;

    private View mItemView;
    /**
     * Target bounds in screen coordinates; they stay 0 until a target with positive x and y is
     * supplied.
     */
    private int mItemLeft;
    private int mItemTop;
    private int mItemRight;
    private int mItemBottom;
    private ImageView mArrowImage;
    private TextView mTvTips;

    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    public RingSetRingGuideCoverView(@NonNull Context context) {
        this(context,null);
    }

    public RingSetRingGuideCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RingSetRingGuideCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mHightLightPaint = new Paint();
        mHightLightPaint.setAntiAlias(true);
        // CLEAR erases the mask pixels under the circle, so the content beneath shows through the
        // hole.
        Xfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mHightLightPaint.setXfermode(porterDuffXfermode);
        mHightLightPaint.setStyle(Paint.Style.FILL);
        //内模糊
        mHightLightPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));

        mDecoratePaint = new Paint();
        mDecoratePaint.setAntiAlias(true);
        mDecoratePaint.setStrokeWidth(ScreenUtil.dip2px(2));
        mDecoratePaint.setColor(Color.parseColor("#FFF9CE16"));
        mDecoratePaint.setStyle(Paint.Style.STROKE);
        ComposePathEffect composePathEffect = new ComposePathEffect(new CornerPathEffect(ScreenUtil.dip2px(8)),
                new DashPathEffect(new float[]{16, 16}, 0));
        mDecoratePaint.setPathEffect(composePathEffect);

        // BlurMaskFilter is not supported by hardware rendering, and the software layer gives
        // CLEAR its own buffer to erase into.
        setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速，使用软件绘制
        // ViewGroups skip onDraw by default, so without this the mask and hole are never drawn.
        setWillNotDraw(false);

        mArrowImage = new ImageView(getContext());
        mArrowImage.setBackgroundResource(R.mipmap.ring_icon_arrow_guide);
        mTvTips = new TextView(getContext());
        mTvTips.setTextSize(14);
        String template = "随手一打那就是标准的十三字";
        // The measured width of a fixed sample string at 14sp sets the tips width, so longer text
        // set later wraps onto extra lines.
        int tipsWidth = Math.round(mTvTips.getPaint().measureText(template));
        mTvTips.setTextColor(Color.parseColor("#FFF9CE16"));
        mTvTips.setGravity(Gravity.CENTER);

        addView(mArrowImage,new FrameLayout.LayoutParams(ScreenUtil.dp2px(91), ScreenUtil.dp2px(30)));
        addView(mTvTips,new FrameLayout.LayoutParams(tipsWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setItemView(View itemView) {
        if (itemView == null)
            return;

        mItemView = itemView;
        initItemViewPoint();
        requestLayout();
    }

    public void setTipsText(String text){
        mTvTips.setText(text);
    }

    private void initItemViewPoint() {
        int[] location = new int[2];
        mItemView.getLocationOnScreen(location);
        // A zero or negative coordinate leaves the previous bounds unchanged, so a view reporting
        // (0,0) is ignored.
        if (location[0] > 0 && location[1] > 0) {
            mItemLeft = location[0];
            mItemTop = location[1];
            mItemRight = mItemLeft + mItemView.getWidth();
            mItemBottom = mItemTop + mItemView.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBgColor);
        if (mItemView != null) {
            // The radius is half the target width, so a square target gets an inscribed circle.
            canvas.drawCircle(mItemLeft+mItemView.getWidth()/2, mItemTop+mItemView.getHeight()/2, mItemView.getWidth()/2,mHightLightPaint);
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int arrowLeft = mItemLeft - ScreenUtil.dip2px(96);
        int arrowTop  = mItemTop;
        // If the target is closer than 96dp to the left edge, the children keep the positions
        // FrameLayout gave them.
        if (arrowLeft < 0 || arrowTop < 0){
            return;
        }
        mArrowImage.layout(arrowLeft,arrowTop,arrowLeft+mArrowImage.getWidth(),arrowTop + mArrowImage.getHeight());

        // For example, at density 1 with a target left of 400, the arrow left is 304 and the tips
        // left is 205; the tips top sits 12 below the arrow bottom.
        int tvLeft = arrowLeft - ScreenUtil.dip2px(99);
        int tvTop  = (arrowTop + mArrowImage.getHeight() + ScreenUtil.dip2px(12));
        mTvTips.layout(tvLeft,tvTop,tvLeft+mTvTips.getWidth(),tvTop + mTvTips.getHeight());
    }

}
