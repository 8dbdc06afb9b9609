/*
 * Draws one digit from a fixed 0–9 list and animates it row by row from a start digit to a target
 * digit, scrolling up (top) or down (bottom) with wrap-around, then plays a short bounce.
 * setNumber stores the start index, the target index and the step count. Each scrolling onDraw
 * posts mScrollRunnable, which lowers mOffset by a speed that eases off as fewer steps remain.
 * When mOffset reaches -1, calNum moves to the next digit. drawText paints the current digit and
 * its neighbour one row apart, shifted by the offset, and toPostion -1 switches to drawing mText
 * statically.
 */
package com.norvarel.qukan.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.norvarel.qukan.utils.FontsUtil;

import java.util.ArrayList;
import java.util.List;

public class ScrollNumberView extends View {

    private String mText = "0";
    private Paint thisPaint;//当前数字画笔
    private Paint nextPaint;//新到位数字画笔
    private float mTextCenterX;//绘制x位置
    private int mTextHeight;//绘制text高度
    private ValueAnimator mBounceAnimator;//阻尼动画
    /**
     * Padding added to the glyph height to form mTextHeight; onMeasure removes it again and
     * baselines are raised by half of it.
     */
    int textOffset = 70;//上下控制位置的误差
    private boolean mBounceRunning = false;//阻尼动画是否在执行
    private boolean mBounceAnimatorEnd = false;//阻尼动画是否结束
    private float mOffset;//偏移
    private float mBounceAnimatedValue;//阻尼动画值
    /**
     * Index of the digit drawn one row behind the current one, kept in step by setNumber and
     * calNum.
     */
    private int mNextNum;//滚动动画下条数据

    /**
     * Scales the bounce in startBounce: 0 or 1 keeps it at a quarter row, 3 gives a fifth of a
     * row.
     */
    private int mPosition = 0;//执行动画的下标
    private int thisPosition;//当前数字下标
    /**
     * Target digit index; -1 selects static mode, where onDraw just paints mText.
     */
    private int toPostion;//目标数字下标
    ScollrOrientation scrolltype = ScollrOrientation.top;
    List<String> numberList = new ArrayList<>();

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setScrolltype(ScollrOrientation type){
        this.scrolltype = type;
    }


    public enum ScollrOrientation{
        top,
        bottom
    }

    {
        numberList.add("0");
        numberList.add("1");
        numberList.add("2");
        numberList.add("3");
        numberList.add("4");
        numberList.add("5");
        numberList.add("6");
        numberList.add("7");
        numberList.add("8");
        numberList.add("9");
    }

    public ScrollNumberView(Context context) {
        this(context, null);
    }

    public ScrollNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Total one-row steps of the current scroll; the runnable divides by it, and setNumber's
     * formulas give at least 1 for indices in range.
     */
    private int mDeltaNum;//变化动态下标
    public float DEFAULT_VELOCITY = 0.15f;//滚动速度

    public ScrollNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thisPosition = 0;
        mTextBounds = new Rect();
        mTextColor = 0xFF888888;
        bounceAnimationDuration = 1000;



        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                int top;

                if (scrolltype == ScollrOrientation.bottom){
                    // Steps still to go counting upward with wrap, e.g. current 8, target 2 gives
                    // 10 - 8 + 2 = 4.
                    top = toPostion > thisPosition ? toPostion - thisPosition : (numberList.size() - thisPosition + toPostion);
                }else {
                    // Steps counting downward with wrap, e.g. current 3, target 7 gives 10 - 7 + 3
                    // = 6.
                    top = thisPosition > toPostion ? thisPosition - toPostion : (numberList.size()  - toPostion + thisPosition);
                }
                // Progress runs from 0 at the start toward 1 at the end; with BounceInterpolator,
                // input 0 gives friction 0.
                float friction = mInterpolator.getInterpolation((float) (1.0 - 1.0 * top / mDeltaNum));
                // Friction 0 moves 0.15 × 1.3 = 0.195 rows per frame, friction 1 still moves 0.15
                // × 0.3 = 0.045, so the scroll keeps moving.
                mOffset -= DEFAULT_VELOCITY * ((1.0f - friction) + 0.3);
                invalidate();
            }
        };

        mInterpolator = new BounceInterpolator();
        // init paint
        thisPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        thisPaint.setTextAlign(Paint.Align.CENTER);
        thisPaint.setTextSize(30);
        thisPaint.setColor(mTextColor);
        FontsUtil.getInstance(getContext()).getNumTypefaceSpan().updateDrawState((TextPaint) thisPaint);

        nextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        nextPaint.setTextAlign(Paint.Align.CENTER);
        nextPaint.setTextSize(30);
        nextPaint.setColor(mTextColor);
        FontsUtil.getInstance(getContext()).getNumTypefaceSpan().updateDrawState((TextPaint) nextPaint);

        // measure the text height
        measureTextHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three glyph rows: textOffset is removed before multiplying, e.g. a 22 px glyph gives
        // mTextHeight 92 and a height of 66.
        int measuredHeight = (mTextHeight - textOffset) * 3;
        int measuredWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Subtraction binds tighter than >>>, so this is half the content width, the centre for
        // the CENTER-aligned paints.
        mTextCenterX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() >>> 1;
    }

    public void setNumber(int num) {
        //Position计算
        setNumber(thisPosition, num);
    }

    /**
     * Sets the step count to ten plus repeat_time, which feeds the speed curve in the runnable;
     * calNum advances one digit at once and the runnable starts the redraw loop.
     */
    public void repetition(int repeat_time) {
        mDeltaNum = numberList.size() + repeat_time;
        calNum();
        postDelayed(mScrollRunnable, 0);
    }

    /**
     * @param fromNum 起始数字下标
     * @param toNum   目标数字下标
     */
    public void setNumber(int fromNum, int toNum) {
        if (toNum > numberList.size() - 1) {
            return;
        }
        // Already on the target, so there is no animation, only a static redraw when the shown
        // text differs.
        if (thisPosition == toNum) {
            //目标跟开始相同
            if (!getmText().equals(numberList.get(toNum)))
                setText(toNum);
            return;
        }
        //初始化
        mOffset = 0;
        // fromNum replaces the current index, so a scroll can start from a digit other than the
        // one shown.
        thisPosition = fromNum;
        toPostion= toNum;

        if (scrolltype ==  ScollrOrientation.bottom){
            mDeltaNum = toPostion > thisPosition ? toPostion - thisPosition : (numberList.size() - thisPosition + toPostion);
            mNextNum = thisPosition + 1 >= numberList.size() ? 0 : thisPosition + 1;
        }else {
            mDeltaNum = thisPosition > toPostion ? thisPosition - toPostion : (numberList.size() - toPostion + thisPosition);
            // Index 0 maps i to 10, so the digit before 0 is 9.
            int i = thisPosition - 1 < 0 ? numberList.size() : thisPosition;
            mNextNum = i - 1;
        }

        // Width comes from the "0" glyph so every digit gets the same width.
        measureWidth("0");
        invalidate();

    }

    public void setText(String text) {
        toPostion = -1;
        mText = text;
        measureWidth(mText);
        invalidate();
    }

    public void setText(int num) {
        if (num > numberList.size() - 1) {
            return;
        }
        toPostion = -1;
        // The index is kept so a later setNumber(int) scrolls from this digit.
        thisPosition = num;
        mText = numberList.get(num);
        measureWidth("0");
        invalidate();
    }

    /**
     * Exact specs are used as given; otherwise the "0" glyph width is used, capped for AT_MOST,
     * and padding is added in every case.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            default:
                thisPaint.getTextBounds("0", 0, 1, mTextBounds);
                result = mTextBounds.width();
                break;
        }

        // if view's width is at_most, then compare text size with result
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, val);
        }

        return result + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //阻尼动画
        if (mBounceRunning) {
            //结束方法释放资源
            if (mBounceAnimatorEnd) {
                // Once the animator has ended, bounce state is cleared and one more frame is
                // requested so the next draw takes the resting path.
                mBounceAnimator = null;
                mBounceRunning = false;
                invalidate();
            }
            drawText(canvas, mBounceAnimatedValue);
            return;
        }
        //初始绘制状态
        if (toPostion == -1) {
            // Baseline is the vertical centre plus half a row, raised by half of textOffset since
            // that padding sits inside mTextHeight.
            canvas.drawText(mText, mTextCenterX, getHeight() / 2.0F + mTextHeight / 2.0F - textOffset / 2.0F, thisPaint);
            return;
        }

        // Reaching -1 completes one row: the offset resets and calNum steps the digit; a
        // non-negative offset is clamped to 0.
        if (mOffset <= -1) {
            mOffset = 0;
            calNum();
        } else if (mOffset >= 0) {
            mOffset = 0;
        }

        // The runnable is re-posted each scrolling frame and lowers mOffset before the next draw.
        if (thisPosition != toPostion) {
            postDelayed(mScrollRunnable, 0);
            drawText(canvas, mOffset * mTextHeight);
        } else {
            drawText(canvas, 0);
            // Zeroing mDeltaNum after the first resting frame stops later frames from starting
            // another bounce.
            if (mDeltaNum > 0) {
                startBounce();
            }
            mDeltaNum = 0;
        }
    }

    /**
     * Does nothing while an animator exists, so bounces never overlap.
     */
    private void startBounce() {
        if (mBounceAnimator == null) {
            mBounceAnimatedValue = 0;
            mBounceRunning = true;
            mBounceAnimatorEnd = false;
            // Offset rises from 0 to a peak and back; the peak is the smaller of a quarter row and
            // mTextHeight / (mPosition + 2), in integer division.
            mBounceAnimator = ValueAnimator.ofFloat(0f, Math.min(mTextHeight / 4, (mTextHeight / (mPosition + 2))), 0);
            mBounceAnimator.setDuration(bounceAnimationDuration);
            // A separate interpolator, so setInterpolator leaves the bounce unchanged.
            final Interpolator interpolator = new BounceInterpolator();
            mBounceAnimator.setInterpolator(interpolator);
            mBounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBounceAnimatedValue = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mBounceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBounceAnimatorEnd = true;
                }
            });
            mBounceAnimator.start();
        }
    }

    private void drawText(Canvas canvas, float offset) {
        //初始化文字位置
        int thisY ;
        int toY;

        if (scrolltype == ScollrOrientation.top){
            // Top: the next digit sits one row below, and a negative offset moves both up.
            thisY = (int) (offset - textOffset / 2.0F) + mTextHeight * 2;
            toY = (int) (thisY + mTextHeight);
        }else {
            // Bottom: the offset sign is flipped so a negative offset moves both down, with the
            // next digit one row above.
            thisY = (int) -(offset + textOffset / 2.0F) + mTextHeight *2;
            toY = (int) (thisY - mTextHeight);
        }

        // Centres the three-row layout in the real height; at the measured height this shifts up
        // by 3 × 70 / 2 = 105 px.
        thisY -= (mTextHeight * 3 - getHeight()) / 2;
        toY -= (mTextHeight * 3 - getHeight()) / 2;
        // mText follows the drawn digit so getmText reports what is on screen.
        mText = numberList.get(thisPosition);//绘制缓存文字

        canvas.drawText(mText, mTextCenterX, thisY, thisPaint);
        canvas.drawText(numberList.get(mNextNum), mTextCenterX, toY, nextPaint);
    }

    /**
     * Steps the index one place with wrap and recomputes the neighbour, e.g. top from 0 gives 9
     * and next 8, bottom from 9 gives 0 and next 1.
     */
    private void calNum() {
        if (scrolltype == ScollrOrientation.bottom){
            thisPosition++;
            thisPosition = thisPosition >= numberList.size() ? 0 : thisPosition;
            mNextNum = thisPosition + 1 < numberList.size() ? thisPosition + 1 : 0;
        }else {
            thisPosition--;
            thisPosition = thisPosition <=  -1 ? numberList.size() - 1 : thisPosition;
            int i = thisPosition - 1 < 0 ? numberList.size() : thisPosition;
            mNextNum = i - 1;
        }


    }

    /**
     * 测量当前数字文本的高度
     */
    private void measureTextHeight() {
        // Only the first character of the current digit is measured; textOffset is then added as
        // spacing.
        thisPaint.getTextBounds(numberList.get(thisPosition), 0, 1, mTextBounds);
        mTextHeight = mTextBounds.height() + textOffset;
    }

    /**
     * 设置文本大小
     *
     * @param textSize size
     */
    public void setTextSize(int textSize) {
        thisPaint.setTextSize(textSize);
        nextPaint.setTextSize(textSize);
        // onMeasure depends on mTextHeight, so it is refreshed before layout is requested.
        measureTextHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        thisPaint.setColor(mTextColor);
        nextPaint.setColor(mTextColor);
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    // ======================================== attributes ================================================
    private Interpolator mInterpolator;
    private Runnable mScrollRunnable;

    private int mTextColor;
    private Rect mTextBounds;
    private int bounceAnimationDuration;

    public String getmText() {
        return mText;
    }

    private void measureWidth(String str) {
        // Before layout params exist nothing is resized; only the first character of str is
        // measured.
        if (getLayoutParams() == null) return;
        thisPaint.getTextBounds(str, 0, 1, mTextBounds);
        getLayoutParams().width = mTextBounds.width();
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBounceAnimator != null) {
            mBounceAnimator.cancel();
            mBounceAnimator = null;
        }
    }
}
