/*
 * Shows a floating bubble in one of two modes: a medal notice (small icon and text with its first
 * number highlighted) or a rotating task prompt (large icon above a gradient label whose number
 * gets a coin image in front). setMedalBubbleData and setTaskBubbleData each rebuild the children,
 * reset layout settings and slide the bubble in from the left. A BubbleHandler then drives timing:
 * it dismisses the medal after 10 s, either switching to task mode or removing the view, and it
 * advances to the next task every 10 s when there are several. mIsShowingMedal tells click
 * handling and the slide-in end listener which mode is active.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.utils.FontsUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.Constants;
import com.lanmerio.wallpaper.telshow.tel.call.utils.BaseJumpUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.OS;
import com.lanmerio.wallpaper.telshow.tel.model.BumblebeeMedalModel;
import com.lanmerio.wallpaper.telshow.tel.model.TaskBubbleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MedalBubbleView extends LinearLayout implements View.OnClickListener {

    /**
     * Message codes for BubbleHandler; each send first removes both codes, so at most one timer is
     * pending at a time.
     */
    public static final int MESSAGE_REMOVE_MEDAL_AFTER = 10;
    public static final int MESSAGE_CHANGE_TASK_SHOW = 11;
    /**
     * Both delays are in milliseconds, so 10000 means 10 seconds.
     */
    public static final long TIME_OF_MEDAL_DISMISS = 10000;
    public static final long TIME_OF_TASK_CHANGE = 10000;
    /**
     * Corner radius of the task label background, converted from 8 dp to pixels once when the
     * class is initialized.
     */
    public static final float CORNER = ScreenUtil.dip2px(8) * 1.0f;
    private BumblebeeMedalModel mMedalModel;
    /**
     * 当前展示task的index
     */
    private int mCurTask = -1;
    /**
     * A private copy of the caller's list, so outside changes do not shift the rotation index.
     */
    private List<TaskBubbleModel.Task> mTaskList;
    private NetworkImageView mMedalIcon;
    private NetworkImageView mTaskIcon;
    private TextView mMedalToast;
    private TextView mTaskToast;

    /**
     * Matches the first run of decimal digits; both text parsers style only that run.
     */
    private Pattern mPattern;
    private ObjectAnimator mBubbleViewShowAnim;
    /**
     * Two pulses of scaleX and scaleY, played only in task mode after the slide-in ends.
     */
    private AnimatorSet mBubbleViewScaleAnim;

    /**
     * whether the medal bubble is displayed
     */
    AtomicBoolean mIsShowingMedal = new AtomicBoolean(false);

    /**
     * Created on first use, so it is bound to the looper of the thread that first schedules a
     * message.
     */
    private BubbleHandler mBubbleHandler;
    /**
     * Null until the first task label is drawn; advanced once for each task view built.
     */
    private ShapeColor mCurColor = null;

    public MedalBubbleView(Context context) {
        this(context, null);
    }

    public MedalBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Starts invisible so that nothing shows before data arrives and the slide-in animation runs.
     */
    private void initView() {
        setVisibility(INVISIBLE);
        mPattern = Pattern.compile("[0-9]+");
        mCoinBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_coin);
        setOnClickListener(this);
    }

    /**
     * Switches to medal mode: it rebuilds the children as a horizontal icon-and-text row, sets the
     * flag, slides the bubble in and starts the 10 s dismiss timer. A null medal leaves the
     * current state untouched.
     */
    public void setMedalBubbleData(BumblebeeMedalModel medal) {
        if (medal == null) {
            return;
        }
        mMedalModel = medal;
        setBackground(getContext().getResources().getDrawable(R.drawable.common_bg_bubble));
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setVisibility(INVISIBLE);
        // Medal mode sits flush with the parent's left edge, while task mode uses a 4 dp margin.
        setMarginLeft(0);
        int p1 = ScreenUtil.dip2px(7);
        int p2 = ScreenUtil.dip2px(5);
        setPadding(p1, p2, p1, p2 );
        generateMedalView();
        // Set before startShowAnim so that its end listener sees medal mode and skips the scale
        // pulse.
        mIsShowingMedal.lazySet(true);
        if (!TextUtils.isEmpty(mMedalModel.getIcon())) {
            mMedalIcon.setImage(mMedalModel.getIcon());
        }
        mMedalToast.setText(parseMedalText(mMedalModel.getToast()));
        startShowAnim();
        sendMedalDismissMsg();
    }

    /**
     * Builds a 20x20 dp icon followed by 12 sp white text, in that order, as the row's only two
     * children.
     */
    private void generateMedalView() {
        mMedalIcon = new NetworkImageView(getContext());
        int x = ScreenUtil.dp2px(20);
        int y = ScreenUtil.dp2px(20);
        mMedalIcon.setImageWidthAndHeight(x,y );
        mMedalIcon.setLayoutParams(new LinearLayoutCompat.LayoutParams(x, y));

        mMedalToast = new TextView(getContext());
        mMedalToast.setTextSize(12);
        mMedalToast.setPadding(ScreenUtil.dip2px(1), 0, 0, 0);
        mMedalToast.setTextColor(Color.WHITE);
        mMedalToast.setGravity(Gravity.CENTER);
        mMedalToast.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(mMedalIcon);
        addView(mMedalToast);
    }

    /**
     * Cancels any pending task rotation too, so a medal shown over tasks is not replaced early by
     * a task change.
     */
    private void sendMedalDismissMsg() {
        if (mBubbleHandler == null) {
            mBubbleHandler = new BubbleHandler();
        }
        mBubbleHandler.removeMessages(MESSAGE_CHANGE_TASK_SHOW);
        mBubbleHandler.removeMessages(MESSAGE_REMOVE_MEDAL_AFTER);
        mBubbleHandler.sendEmptyMessageDelayed(MESSAGE_REMOVE_MEDAL_AFTER, TIME_OF_MEDAL_DISMISS);
    }

    /**
     * Schedules rotation only for two or more tasks, so a single task stays until another call
     * replaces it.
     */
    private void sendChangeTaskShowMsg() {
        if (mBubbleHandler == null) {
            mBubbleHandler = new BubbleHandler();
        }
        mBubbleHandler.removeMessages(MESSAGE_CHANGE_TASK_SHOW);
        mBubbleHandler.removeMessages(MESSAGE_REMOVE_MEDAL_AFTER);
        if (mTaskList != null && mTaskList.size() > 1) {
            mBubbleHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_TASK_SHOW, TIME_OF_TASK_CHANGE);
        }
    }

    /**
     * Switches to task mode and shows the next task. With showNext true, an equal list is ignored,
     * so a repeated refresh does not restart the animation. Otherwise the index advances by one
     * modulo the new size. For example, index 1 in a list of 3 becomes 2, and index 2 in a list of
     * 3 wraps to 0. A starting index of -1, or one past the new size, resets to 0. Null or empty
     * lists are ignored.
     */
    public void setTaskBubbleData(boolean showNext, List<TaskBubbleModel.Task> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if(showNext && list.equals(mTaskList)) {
            return;
        }
        mTaskList = new ArrayList<>(list);
        if (mCurTask >= 0 && mCurTask < mTaskList.size()) {
            mCurTask = (mCurTask + 1) % mTaskList.size();
        } else {
            mCurTask = 0;
        }
        mIsShowingMedal.lazySet(false);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setVisibility(INVISIBLE);
        setBackground(null);
        setMarginLeft(ScreenUtil.dp2px(4));
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER_HORIZONTAL);
        showTaskBubble();
    }

    /**
     * Changes the margin only when the parent is a FrameLayout; the value is applied on the next
     * layout pass, such as the one removeAllViews requests.
     */
    private void setMarginLeft(int marginLeft) {
        if (getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.leftMargin = marginLeft;
        }
    }

    private void showTaskBubble() {
        generateTaskView();
        startShowAnim();
        sendChangeTaskShowMsg();
    }


    /**
     * Stacks a 56 dp icon over an 8 sp label; the -16 dp top margin pulls the label up to overlap
     * the icon's bottom edge.
     */
    private void generateTaskView() {
        int x = ScreenUtil.dip2px(56);
        mTaskIcon = new NetworkImageView(getContext());
        mTaskIcon.setImageWidthAndHeight(x , x).setImage(R.mipmap.ic_task_bubble);
        addView(mTaskIcon, new LayoutParams(x, x));
        mTaskToast = new TextView(getContext());
        mTaskToast.setTextSize(8);
        int hp = ScreenUtil.dip2px(6);
        int vp = ScreenUtil.dip2px(3);
        mTaskToast.setPadding(hp, vp, hp, vp);
        mTaskToast.setTextColor(Color.WHITE);
        mTaskToast.setGravity(Gravity.CENTER);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = -ScreenUtil.dip2px(16);
        mTaskToast.setLayoutParams(lp);
        mTaskToast.setText(parseTaskText(getCurTask().getToast()));
        MedalBubbleView that = this;
        // Posted so the background is built after layout, when the label's width and height are
        // measured and can size the gradient drawable.
        mTaskToast.post(() -> {
            that.changeCurShapeColor();
            TaskBubbleDrawable drawable =
                    new TaskBubbleDrawable(mTaskToast.getWidth(), mTaskToast.getHeight());
            mTaskToast.setBackground(drawable);
        });
        addView(mTaskToast);
    }

    /**
     * Clamps an out-of-range index back to 0 before reading, so it needs mTaskList to be non-null
     * and non-empty.
     */
    private TaskBubbleModel.Task getCurTask() {
        if (mCurTask < 0 || mCurTask >= mTaskList.size()) {
            mCurTask = 0;
        }
        return mTaskList.get(mCurTask);
    }

    /**
     * Cycles null to RED, RED to ORANGE, ORANGE to YELLOW, and YELLOW back to RED, so consecutive
     * tasks get different gradients.
     */
    private void changeCurShapeColor() {
        if (ShapeColor.RED == mCurColor) {
            mCurColor = ShapeColor.ORANGE;
        } else if (ShapeColor.ORANGE == mCurColor) {
            mCurColor = ShapeColor.YELLOW;
        } else {
            mCurColor = ShapeColor.RED;
        }
    }

    /**
     * Styles the first digit run of a task text. If that run starts with '0', only the text before
     * it is returned, so "Get 0 coins" becomes "Get ". Otherwise "Get 50 coins" gets the number
     * typeface on "50", then "++" is inserted before it to give "Get ++50 coins". The exclusive
     * span start keeps the typeface on "50", and a coin image replaces the first '+'.
     */
    private SpannableStringBuilder parseTaskText(String showText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(showText);
        String temp = ssb.toString();
        if (!TextUtils.isEmpty(temp)) {
            Matcher m = mPattern.matcher(showText);
            if (m.find()) {
                int startNum = m.start();
                if (ssb.charAt(startNum) == '0') {
                    return new SpannableStringBuilder(showText.substring(0, startNum));
                } else {
                    ssb.setSpan(FontsUtil.getInstance(getContext()).getNumTypefaceSpan(), startNum, m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.insert(startNum, "++");
                    // Covers only the first inserted '+', which TaskToastSpan draws as the coin;
                    // the second '+' stays as visible text.
                    ssb.setSpan(new TaskToastSpan(), startNum, startNum + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * Posted so getWidth() returns the measured width used as the off-screen start of the slide.
     */
    private void startShowAnim() {
        MedalBubbleView that = this;
        MedalBubbleView.this.post(() -> {
            if (mBubbleViewShowAnim == null) {
                // Built once, so later slide-ins reuse the first start offset until
                // onDetachedFromWindow clears the animator.
                mBubbleViewShowAnim = ObjectAnimator.ofFloat(that, "translationX", -getWidth(), 0);
                mBubbleViewShowAnim.setDuration(500);
                mBubbleViewShowAnim.setInterpolator(new DecelerateInterpolator());
            } else {
                mBubbleViewShowAnim.cancel();
                that.clearAnimation();
            }
            that.setVisibility(VISIBLE);
            // After the slide ends, the scale pulse starts only in task mode.
            mBubbleViewShowAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsShowingMedal.get()) {
                        startScaleAnim();
                    }
                }
            });
            mBubbleViewShowAnim.start();

        });
    }

    /**
     * Pulses scale 1 to 0.95 and back twice over 4 s, after a 1 s delay; a running pulse is
     * cancelled and restarted.
     */
    final void startScaleAnim() {
        if (mBubbleViewScaleAnim == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.95f, 1, 0.95f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.95f, 1, 0.95f, 1);
            mBubbleViewScaleAnim = new AnimatorSet();
            mBubbleViewScaleAnim.playTogether(scaleX, scaleY);
            mBubbleViewScaleAnim.setInterpolator(new DecelerateInterpolator());
            mBubbleViewScaleAnim.setDuration(4000);
            mBubbleViewScaleAnim.setStartDelay(1000);
        } else {
            mBubbleViewScaleAnim.cancel();
            this.clearAnimation();
        }
        mBubbleViewScaleAnim.start();
    }

    /**
     * Colors and re-fonts the first digit run of the medal text; null or empty text yields an
     * empty builder.
     */
    private SpannableStringBuilder parseMedalText(String showText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(showText)) {
            ssb.append(showText);
            Matcher m = mPattern.matcher(showText);
            if (m.find()) {
                int startNum = m.start();
                int endNum = m.end();
                ssb.setSpan(FontsUtil.getInstance(getContext()).getNumTypefaceSpan(), startNum, endNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9CE16")), startNum, endNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Decoded once in initView; TaskToastSpan uses its size and pixels to draw the coin.
     */
    private Bitmap mCoinBitmap;

    /**
     * The second color is the gradient end at the label's bottom edge.
     */
    private enum ShapeColor {
        //第一个color :start
        RED(Color.parseColor("#FF853C"), Color.parseColor("#FF2A1C")),
        YELLOW(Color.parseColor("#FFBE3C"), Color.parseColor("#E67121")),
        ORANGE(Color.parseColor("#FAC056"), Color.parseColor("#D44433"));

        int start;
        int end;

        ShapeColor(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Fills a rounded rectangle of the label's measured size with a vertical gradient taken from
     * mCurColor when the drawable is built.
     */
    private class TaskBubbleDrawable extends ShapeDrawable {
        private Paint mPaint;
        private int mHeight;
        private int mWidth;
        private LinearGradient mLinearGradient;

        public TaskBubbleDrawable(int width, int height) {
            // Eight radii give x and y values for each of the four corners, all set to CORNER.
            super(new RoundRectShape(new float[]{ CORNER, CORNER, CORNER,
                    CORNER, CORNER, CORNER, CORNER, CORNER}, null, null));
            mWidth = width;
            mHeight = height;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mLinearGradient = new LinearGradient(0, 0, 0, mHeight, mCurColor.start, mCurColor.end, Shader.TileMode.CLAMP);
            mPaint.setShader(mLinearGradient);
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        /**
         * Draws with its own gradient paint instead of the paint ShapeDrawable passes in.
         */
        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            shape.draw(canvas, mPaint);
        }
    }

    /**
     * Drops pending timers so none fire after detachment, and clears the animators so they are
     * rebuilt with the current width next time.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        if (mBubbleHandler != null) {
            mBubbleHandler.removeCallbacksAndMessages(null);
            mBubbleHandler = null;
        }
        mBubbleViewShowAnim = null;
        mBubbleViewScaleAnim = null;
    }

    /**
     * Does nothing when OS.needToLogin returns true; otherwise it dispatches by the current mode.
     */
    @Override
    public void onClick(View v) {
        if (OS.needToLogin(getContext())) {
            return;
        }
        if (mIsShowingMedal.get()) {
            handleMedalClick();
        } else {
            handleTaskClick();
        }
    }

    /**
     * Cancels the dismiss timer, switches to tasks or removes the view, then opens the medal page.
     */
    private void handleMedalClick() {
        if (mBubbleHandler != null) {
            mBubbleHandler.removeMessages(MESSAGE_REMOVE_MEDAL_AFTER);
        }
        doAfterMedalDismiss();
        jumpToMedalWeb();
    }

    /**
     * Shows the next task if any are stored; otherwise the view removes itself from its parent.
     */
    private void doAfterMedalDismiss() {
        if (hasTaskToShow()) {
            // Passing showNext false skips the equality check, so the same list is reshown with
            // the index advanced.
            setTaskBubbleData(false, mTaskList);
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    /**
     * Opens the current task's URL in the web activity, or the "task" tab when the URL is empty.
     */
    private void handleTaskClick() {
        if (!TextUtils.isEmpty(getCurTask().getUrl())) {
            QX5WebViewActivity.start(getContext(), getCurTask().getUrl());
        } else {
            BaseJumpUtils.jumpTab(getContext(), "task");
        }
    }

    private void jumpToMedalWeb() {
        if (!TextUtils.isEmpty(Constants.URL_MEDAL)) {
            QX5WebViewActivity.start(getContext(), Constants.URL_MEDAL);
        }
    }

    private boolean hasTaskToShow() {
        return mTaskList != null && !mTaskList.isEmpty();
    }

    /**
     * Replaces its character with the coin bitmap, taking the bitmap's width as its horizontal
     * space.
     */
    private class TaskToastSpan extends ReplacementSpan {

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return mCoinBitmap.getWidth();
        }

        /**
         * Centers the bitmap on the font box: y is the baseline, so y + bottom - (bottom - top) /
         * 2 is the box's middle, and half the bitmap height is subtracted from it.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, @NonNull Paint paint) {
            float textImgHeight = paint.measureText(text, start, end);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float size = metrics.bottom - metrics.top;
            float h = y + (metrics.bottom) - size / 2 - mCoinBitmap.getHeight() / 2;
            canvas.drawBitmap(mCoinBitmap, x, h, null);
        }
    }

    /**
     * Runs the timers: on medal expiry it clears the flag and moves on, and on a task change it
     * reshows the next task when there are still two or more.
     */
    private class BubbleHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REMOVE_MEDAL_AFTER:
                    mIsShowingMedal.lazySet(false);
                    doAfterMedalDismiss();
                    break;
                case MESSAGE_CHANGE_TASK_SHOW:
                    if (mTaskList != null && mTaskList.size() > 1) {
                        setTaskBubbleData(false, mTaskList);
                    }
                default:
                    break;
            }
        }
    }
}
