/*
 * Coordinates background, corner radius, shadow and border drawing for a host view. initAttrs
 * builds all four parts from the same styled attributes and must run first, since refreshRegion
 * and touch use those parts. On each draw, refreshRegion rebuilds one rounded path inside the
 * shadow margin. It passes that path, with the shared rect and radii, to the shadow paint, the
 * background and the border, in that order. Touch events and the view's selected flag toggle the
 * background's selection state and trigger a redraw; the public setters return this for chaining.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;

public class BaseViewHelper {
    private BaseViewRadius mRadius;
    private BaseViewShadow mShadow;
    private BaseViewBackground mBg;
    private BaseViewBorder mBorder;
    //所有操作的view
    private View mView;
    private Path mPath;
    private RectF rectF;
    /**
     * Enables press feedback; setSelectAlpha also switches it on when given a valid alpha.
     */
    private boolean canClick = false;


    BaseViewHelper(View view){
        mView = view;
    }

    void initAttrs(Context context, AttributeSet attrs){
        // All four parts read from this one TypedArray, so they must be built before recycle;
        // after that the array can't be read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);
        mBg = new BaseViewBackground(typedArray);
        mRadius = new BaseViewRadius(typedArray);
        mShadow = new BaseViewShadow(typedArray);
        mBorder = new BaseViewBorder(typedArray);
        canClick = typedArray.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        // The default of 0 fails the range check in setSelectAlpha, so an absent attribute leaves
        // clicking and alpha unchanged.
        setSelectAlpha(typedArray.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha, 0f));
        typedArray.recycle();
        measureView();
        // The shadow paint relies on a blur mask filter or a shadow layer, so the view moves to a
        // software layer when a shadow is configured.
        if (mView != null && mShadow.needShadow()){
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    //重新设置view的内边距，以便加上阴影大小
    private void measureView(){
        if (mView == null){
            return;
        }
        // Passes the current padding back unchanged; the effect comes from the host's setPadding
        // override, which in QkConstraintLayout adds the shadow size on every side.
        mView.setPadding(
                mView.getPaddingLeft(),
                mView.getPaddingTop(),
                mView.getPaddingRight(),
                mView.getPaddingBottom());
    }

    /**
     * 画布刷新区域
     * @param canvas
     */
    void refreshRegion(Canvas canvas){
        if (mView == null){
            return;
        }

        // Rebuilt on every draw so size and radius changes take effect without extra calls.
        measurePath(mView);

        if (mShadow.needShadow()){
            // The shadow is drawn first, with the same path, so the background covers its inner
            // part.
            canvas.drawPath(mPath, mShadow.refreshRegion());
        }

        mBg.refreshRegion(canvas, rectF, mPath);
        // The border is drawn last so it sits on top of the fill.
        mBorder.refreshRegion(canvas, rectF, mShadow.needShadow(), mRadius.getRadiusArray());
    }

    /**
     * 测定区域和填充颜色初始化
     * @param view
     */
    private void measurePath(View view){
        if(mPath == null){
            mPath = new Path();
        }
        mPath.reset();

        if(rectF == null){
            rectF = new RectF();
        }
        //测量出绘画的区域
        rectF.set(
                mShadow.getShadowSize(),
                mShadow.getShadowSize(),
                view.getWidth() - mShadow.getShadowSize(),
                view.getHeight() - mShadow.getShadowSize()
        );

        mPath.addRoundRect(rectF, mRadius.getRadiusArray(), Path.Direction.CW);
    }

    int getShadowSize() {
        return mShadow == null ? 0 : mShadow.getShadowSize();
    }

    void touch(MotionEvent event){
        if (mView == null){
            return;
        }
        // Touches are ignored unless clicking is enabled or selected colors exist.
        if (!canClick && !mBg.checkSelectBg()){
            return;
        }
        // A press shows the selected look. Release or cancel clears it unless the view itself is
        // selected, as setSelected decides.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");
                break;
                default:
                    Log.d("onTouchEvent", "onTouchEvent: default"+event.getAction());
        }
    }

    void setSelected(boolean select){
        if (mBg == null){
            return;
        }
        // The view's own selected flag keeps the selected look on even when select is false. The
        // reset branch redraws only when the background was actually selected.
        if (mView.isSelected() || select){
            mBg.setSelect(true);
            mView.invalidate();
        }else if(mBg.isSelect()){
            mBg.setSelect(false);
            mView.invalidate();
        }
    }

    /************************************************************************
     * 设置背景
     **********************************************************************/
    /**
     * 设置普通背景颜色
     * @param bgColor
     * @return
     */
    public BaseViewHelper setBackgroundColor(int bgColor) {
        if (mBg != null){
            mBg.setBackgroundColor(bgColor);
        }
        return this;
    }

    /**
     * 设置普通背景颜色梯度
     * @param bgColor
     * @return
     */
    public BaseViewHelper setBackgroundColor(int... bgColor) {
        if (mBg != null){
            mBg.setBackgroundColor(bgColor);
        }
        return this;
    }

    /**
     * 设置选中问题是背景颜色
     * @param bgColor
     * @return
     */
    public BaseViewHelper setSelectBackgroundColor(int bgColor){
        if (mBg != null){
            mBg.setSelectBackgroundColor(bgColor);
        }
        return this;
    }

    /**
     * 设置选中状态是背景颜色梯度
     * @param bgColor
     * @return
     */
    public BaseViewHelper setSelectBackgroundColor(int... bgColor){
        if (mBg != null){
            mBg.setSelectBackgroundColor(bgColor);
        }
        return this;
    }

    /**
     * 设置背景梯度方向
     * @param orientation
     * @return
     */
    public BaseViewHelper setBackgroundOrientation(int orientation){
        if (mBg != null){
            mBg.setOrientation(orientation);
        }
        return this;
    }

    /**
     * 设置选中状态开关
     * @param click
     * @return
     */
    public BaseViewHelper setCanClick(boolean click){
        canClick = click;
        return this;
    }

    /**
     * 设置选中状态背景透明度变化
     * @param alpha  0~1f
     * @return
     */
    public BaseViewHelper setSelectAlpha(float alpha){
        // Only values strictly between 0 and 1 apply, and they also turn clicking on; e.g. 0.5
        // enables press feedback at alpha 127, while 0 or 1 are ignored.
        if (mBg != null && alpha > 0 && alpha < 1){
            canClick = true;
            mBg.setSelectAlpha(alpha);
        }
        return this;
    }

    /************************************************************************
     * 设置View圆角和边框
     **********************************************************************/
    /**
     * 设置全局圆角
     * @param radius
     * @return
     */
    public BaseViewHelper setRadius(int radius) {
        // Negative radii clamp to 0; the value is in dp and is converted to pixels before it
        // reaches the radius array.
        if (radius < 0) {
            radius = 0;
        }
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), radius));
        }
        return this;
    }

    /**
     * 设置上下左右半径
     * @param leftTop
     * @param rightTop
     * @param rightBottom
     * @param leftBottom
     * @return
     */
    public BaseViewHelper setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        if (leftTop < 0) {
            leftTop = 0;
        }
        if (rightTop < 0) {
            rightTop = 0;
        }
        if (rightBottom < 0) {
            rightBottom = 0;
        }
        if (leftBottom < 0) {
            leftBottom = 0;
        }
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), leftTop),
                    ScreenUtil.dip2px(mView.getContext(), rightTop),
                    ScreenUtil.dip2px(mView.getContext(), rightBottom),
                    ScreenUtil.dip2px(mView.getContext(), leftBottom));
        }
        return this;
    }

    /**
     * 设置8个半径
     *
     * @param sizeLeftTopX
     * @param sizeLeftTopY
     * @param sizeRightTopX
     * @param sizeRightTopY
     * @param sizeRightBottomX
     * @param sizeRightBottomY
     * @param sizeLeftBottomX
     * @param sizeLeftBottomY
     * @return
     */
    public BaseViewHelper setRadius(float sizeLeftTopX, float sizeLeftTopY,
                                    float sizeRightTopX, float sizeRightTopY,
                                    float sizeRightBottomX, float sizeRightBottomY,
                                    float sizeLeftBottomX, float sizeLeftBottomY) {
        // Each corner's x and y radius are clamped separately, so elliptical corners remain
        // possible.
        if (sizeLeftTopX < 0) sizeLeftTopX = 0;
        if (sizeLeftTopY < 0) sizeLeftTopY = 0;
        if (sizeRightTopX < 0) sizeRightTopX = 0;
        if (sizeRightTopY < 0) sizeRightTopY = 0;
        if (sizeRightBottomX < 0) sizeRightBottomX = 0;
        if (sizeRightBottomY < 0) sizeRightBottomY = 0;
        if (sizeLeftBottomX < 0) sizeLeftBottomX = 0;
        if (sizeLeftBottomY < 0) sizeLeftBottomY = 0;
        if (mRadius != null) {
            mRadius.setRadius(ScreenUtil.dip2px(mView.getContext(), sizeLeftTopX),
                    ScreenUtil.dip2px(mView.getContext(), sizeLeftTopY),
                    ScreenUtil.dip2px(mView.getContext(), sizeRightTopX),
                    ScreenUtil.dip2px(mView.getContext(), sizeRightTopY),
                    ScreenUtil.dip2px(mView.getContext(), sizeRightBottomX),
                    ScreenUtil.dip2px(mView.getContext(), sizeRightBottomY),
                    ScreenUtil.dip2px(mView.getContext(), sizeLeftBottomX),
                    ScreenUtil.dip2px(mView.getContext(), sizeLeftBottomY));
        }
        return this;
    }


    /**
     * 设置边框颜色
     * @param colorId
     * @return
     */
    public BaseViewHelper setBorderColor(int colorId){
        if (mBorder != null){
            mBorder.setBorderColor(colorId);
        }
        return this;
    }

    /**
     * 设置边框宽度
     * @param borderSize
     * @return
     */
    public BaseViewHelper setBorderSize(float borderSize){
        if (mBorder != null){
            mBorder.setBorderSize(borderSize);
        }
        return this;
    }

    public BaseViewHelper setBorder(float borderSize, int colorId){
        if (mBorder != null){
            mBorder.setBorderSize(borderSize);
            mBorder.setBorderColor(colorId);
        }
        return this;
    }


    /************************************************************************
     * 设置阴影
     **********************************************************************/

    /**
     * 设置设计图阴影大小
     * @param shaowSize  单位设计图px
     * @return
     */
    public BaseViewHelper setShadowSize(int shaowSize){
        // The shadow part ignores non-positive sizes. Padding is re-measured so it includes the
        // new margin.
        if (mShadow != null){
            mShadow.setShadowSize(ScreenUtil.dip2px(mView.getContext(), shaowSize));
            measureView();
        }
        return this;
    }

    /**
     * 设置阴影颜色
     * @param colorId
     * @return
     */
    public BaseViewHelper setShadowColor(int colorId){
        // Stores the color only; it reaches the shadow layer the next time the shadow is
        // recomputed, for example by setShadowSize.
        if (mShadow != null){
            mShadow.setShadowColor(colorId);
        }
        return this;
    }

    /**
     * 设置阴影方向  (边阴影需要手动关闭 硬件加速 和 多层阴影)
     * @param orientation  LEFT = 1;
     *                     TOP = 2;
     *                     RIGHT = 3;
     *                     BOTTOM = 4;
     *                     TOP_LEFT = 5;
     *                     TOP_RIGHT = 6;
     *                     BOTTOM_RIGHT = 7;
     *                     BOTTOM_LEFT = 8;
     * @return
     */
    public BaseViewHelper setShadowOrientation(int orientation){
        // Stores the direction only; it applies the next time the shadow is recomputed.
        if (mShadow != null){
            mShadow.setShadowOrientation(orientation);
        }
        return this;
    }

    /**
     * 设置设计图阴影大小和颜色
     * @param shaowSize  单位设计图px
     * @param colorId
     * @return
     */
    public BaseViewHelper setShadow(int shaowSize, int colorId){
        // Unlike setShadowSize, a negative size is clamped to 0 and passed on, so a size of 0
        // turns the shadow off; the color goes to the paint at once.
        if (shaowSize < 0)shaowSize = 0;
        if (mShadow != null){
            mShadow.setShadow(ScreenUtil.dip2px(mView.getContext(), shaowSize), colorId);
            measureView();
        }
        return this;
    }

    /**
     * 设置设计图阴影大小和颜色
     * @param shaowSize  单位设计图px
     * @param colorId
     * @param shadowO
     * @return
     */
    public BaseViewHelper setShadow(int shaowSize, int colorId, int shadowO){
        if (shaowSize < 0)shaowSize = 0;
        if (mShadow != null){
            // The orientation is stored before size and color, so the recomputed shadow uses it.
            mShadow.setShadow(ScreenUtil.dip2px(mView.getContext(), shaowSize), colorId,shadowO);
            measureView();
        }
        return this;
    }

    public void invalidate(){
        if (mView != null){
            // With a shadow, the software layer is reapplied instead of calling invalidate
            // directly.
            if (mShadow != null && mShadow.needShadow()){
                mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }else{
                mView.invalidate();
            }
        }
    }
}
