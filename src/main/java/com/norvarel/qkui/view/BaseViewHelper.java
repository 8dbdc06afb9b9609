/*
 * Ties the background, radius, shadow and border parts to a host view. initAttrs builds each part
 * from one TypedArray, and the host calls refreshRegion from onDraw and touch from onTouchEvent.
 * Each draw recomputes the shadow-inset rect and rounded path, then paints shadow, background and
 * border in that stacking order, all sharing the rect and the radius array. Touches and selection
 * flip the background's selected state and invalidate the view. The fluent setters only change
 * state, so callers must call invalidate afterwards to see the change.
 */
package com.norvarel.qkui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qkui.R;
import com.norvarel.qkui.util.ScreenUtil;

public class BaseViewHelper {

    private View mView;
    private boolean canClick = false;
    private RectF rectF;
    private BaseViewBackground mBg;
    private BaseViewRadius mRadius;
    private BaseViewShadow mShadow;
    private BaseViewBorder mBorder;
    private Path mPath;

    BaseViewHelper(View view) {
        this.mView = view;
    }

    void initAttrs(Context context, AttributeSet attrs) {
        // Every part reads from this one array, which is recycled right after, so no part may hold
        // on to it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);
        mBg = new BaseViewBackground(ta);
        mRadius = new BaseViewRadius(ta);
        mShadow = new BaseViewShadow(ta);
        mBorder = new BaseViewBorder(ta);
        canClick = ta.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        // The attribute default of 0 falls outside (0, 1) and is ignored, which keeps 0.7f; a
        // value inside that range also turns clicking on.
        setSelectAlpha(ta.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha, 0));
        ta.recycle();
        measureView();
    }

    private void measureView() {
        if (mView == null) {
            return;
        }
        // Reapplies the current padding so a host override of setPadding can add the shadow size,
        // as QkConstraintLayout does.
        mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), mView.getPaddingBottom());
    }

    void refreshRegion(Canvas canvas) {
        if (mView == null) {
            return;
        }
        measurePath(mView);
        // measurePath must run first because all three layers use its rect or path; drawing in
        // this order puts the shadow at the bottom and the border on top.
        if (mShadow.needShadow()) {
            canvas.drawPath(mPath, mShadow.refreshRegion());
        }

        mBg.refreshRegion(canvas, rectF, mPath);

        mBorder.refreshRegion(canvas, rectF, mShadow.needShadow(), mRadius.getRadiusArray());
    }

    private void measurePath(View view) {
        if (mPath == null) {
            mPath = new Path();
        }
        mPath.reset();
        if (rectF == null) {
            rectF = new RectF();
        }
        // Insets the shape by the shadow size on every side; a 200x100 view with shadow 10 gives
        // the rect (10, 10, 190, 90).
        rectF.set(mShadow.getShadowSize(), mShadow.getShadowSize(), view.getWidth() - mShadow.getShadowSize(), view.getHeight() - mShadow.getShadowSize());

        mPath.addRoundRect(rectF, mRadius.getRadiusArray(), Path.Direction.CW);
    }

    int getShadowSize() {
        return mShadow == null ? 0 : mShadow.getShadowSize();
    }

    void touch(MotionEvent event) {
        if (mView == null) {
            return;
        }
        // Touches are ignored unless clicking is enabled or selected colors exist.
        if (!canClick && !mBg.checkSelectBg()) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also releases, so a gesture taken over by a parent does not leave the view
            // highlighted.
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");
                break;
            default:
                Log.d("onTouchEvent", "onTouchEvent: default" + event.getAction());
                break;

        }
    }

    void setSelected(boolean isSelected) {
        if (mBg == null) {
            return;
        }
        // A view whose own selected flag is set stays highlighted after release. Deselecting
        // invalidates only when the state actually changes.
        if (mView.isSelected() || isSelected) {
            mBg.setSelect(true);
            mView.invalidate();
        } else {
            if (mBg.isSelect()) {
                mBg.setSelect(false);
                mView.invalidate();
            }
        }

    }

    public BaseViewHelper setBackgroundColor(int backgroundColor) {
        if (mBg != null) {
            mBg.setBackgroundColor(backgroundColor);
        }
        return this;
    }

    public BaseViewHelper setBackgroundColor(int... backgroundColor) {
        if (mBg != null) {
            mBg.setBackgroundColor(backgroundColor);
        }
        return this;
    }

    public BaseViewHelper setSelectBackgroundColor(int selectBackgroundColor) {
        if (mBg != null) {
            mBg.setSelectBackgroundColor(selectBackgroundColor);
        }
        return this;
    }

    public BaseViewHelper setSelectBackgroundColor(int... selectBackgroundColor) {
        if (mBg != null) {
            mBg.setSelectBackgroundColor(selectBackgroundColor);
        }
        return this;
    }

    public BaseViewHelper setBackgroundOrientation(int orientation) {
        if (mBg != null) {
            mBg.setOrientation(orientation);
        }
        return this;
    }

    public BaseViewHelper setCanClick(boolean canClick) {
        this.canClick = canClick;
        return this;
    }

    public BaseViewHelper setSelectAlpha(float alpha) {
        // Only alphas strictly between 0 and 1 are accepted, and accepting one also enables
        // clicking.
        if (mBg != null && alpha > 0 && alpha < 1) {
            canClick = true;
            mBg.setSelectAlpha(alpha);
        }
        return this;
    }

    /**
     * The radius setters take dp, clamp negatives to 0 and convert to pixels before storing.
     */
    public BaseViewHelper setRadius(int radius) {
        if (radius < 0) {
            radius = 0;
        }
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), radius));
        }
        return this;
    }

    public BaseViewHelper setRadius(float leftTopRadius, float rightTopRadius, float bottomRightRadius, float bottomLeftRadius) {
        if (leftTopRadius < 0) {
            leftTopRadius = 0;
        }
        if (rightTopRadius < 0) {
            rightTopRadius = 0;
        }
        if (bottomRightRadius < 0) {
            bottomRightRadius = 0;
        }
        if (bottomLeftRadius < 0) {
            bottomLeftRadius = 0;
        }
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), leftTopRadius), ScreenUtil.dip2px(mView.getContext(), rightTopRadius), ScreenUtil.dip2px(mView.getContext(), bottomRightRadius), ScreenUtil.dip2px(mView.getContext(), bottomLeftRadius));
        }
        return this;
    }

    public BaseViewHelper setRadius(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {

        if (topLeftX < 0) {
            topLeftX = 0;
        }
        if (topLeftY < 0) {
            topLeftY = 0;
        }
        if (topRightX < 0) {
            topRightX = 0;
        }
        if (topRightY < 0) {
            topRightY = 0;
        }
        if (bottomRightX < 0) {
            bottomRightX = 0;
        }
        if (bottomRightY < 0) {
            bottomRightY = 0;
        }
        if (bottomLeftX < 0) {
            bottomLeftX = 0;
        }
        if (bottomLeftY < 0) {
            bottomLeftY = 0;
        }
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), topLeftX), ScreenUtil.dip2px(mView.getContext(), topLeftY),
                    ScreenUtil.dip2px(mView.getContext(), topRightX), ScreenUtil.dip2px(mView.getContext(), topRightY),
                    ScreenUtil.dip2px(mView.getContext(), bottomRightX), ScreenUtil.dip2px(mView.getContext(), bottomRightY),
                    ScreenUtil.dip2px(mView.getContext(), bottomLeftX), ScreenUtil.dip2px(mView.getContext(), bottomLeftY));
        }
        return this;
    }

    /**
     * The padding is reapplied so the host can add the new shadow size to it.
     */
    public BaseViewHelper setShadowSize(int shadowSize) {
        if (mShadow != null) {
            mShadow.setShadowSize(ScreenUtil.dip2px(mView.getContext(), shadowSize));
            measureView();
        }
        return this;
    }

    public BaseViewHelper setShadowColor(int shadowColor) {
        if (mShadow != null) {
            mShadow.setShadowColor(shadowColor);
        }
        return this;
    }

    public BaseViewHelper setShadow(int shadowSize, int shadowColor) {
        if (shadowSize < 0) {
            shadowSize = 0;
        }
        if (mShadow != null) {
            mShadow.setShadow(ScreenUtil.dip2px(mView.getContext(), shadowSize), shadowColor);
            measureView();
        }
        return this;
    }

    public BaseViewHelper setBorderColor(int borderColor) {
        if (mBorder != null) {
            mBorder.setBorderColor(borderColor);
        }
        return this;
    }

    public BaseViewHelper setBorderSize(float borderSize) {
        if (mBorder != null) {
            mBorder.setBorderSize(borderSize);
        }
        return this;
    }

    /**
     * setBorderSize ignores sizes of zero or less, so setBorder(0, color) changes only the color.
     */
    public BaseViewHelper setBorder(float borderSize, int borderColor) {
        if (mBorder != null) {
            mBorder.setBorderSize(borderSize);
            mBorder.setBorderColor(borderColor);
        }
        return this;
    }

    public void invalidate() {
        if (mView != null) {
            mView.invalidate();
        }

    }
}
