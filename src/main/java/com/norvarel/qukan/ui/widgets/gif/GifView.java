/*
 * Plays an animated GIF decoded into an android.graphics.Movie, drawing it centered and scaled to
 * fit the space its parent offers. The movie comes either from a styled attribute at construction
 * or from one of the setters, and each setter requests a new layout. From there onMeasure computes
 * one uniform scale, onLayout turns it into centering offsets, and onDraw picks the frame from
 * elapsed uptime and draws it. While the view is neither paused nor hidden, each draw schedules
 * the next one, so the animation runs as a self-repeating redraw loop that the visibility
 * callbacks stop or restart.
 */
package com.norvarel.qukan.ui.widgets.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.ui.R;

import java.io.IOException;

/**
 * gif图
 */

public class GifView extends View {

    /**
     * Frame period in ms used when the movie reports a duration of zero, so the modulo in
     * updateAnimationTime never divides by zero.
     */
    private static final int DEFAULT_MOVIE_VIEW_DURATION = 1000;
    private Movie movie;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;
    /**
     * Written by play and pause and read by onDraw; volatile so the next draw sees the latest
     * value.
     */
    private volatile boolean mPaused;
    /**
     * Gates invalidateView: while false, a draw schedules no further frame, which ends the
     * animation loop until a visibility callback sets it true again.
     */
    private boolean mVisible = true;
    /**
     * Uniform factor from onMeasure that maps movie pixels to view pixels; drawMovieFrame applies
     * it to the canvas.
     */
    private float mScale;
    private int mMovieResourceId;
    /**
     * Uptime in ms that counts as frame zero; zero means playback has not begun, which
     * updateAnimationTime uses to set it and fire playBegin.
     */
    private long mMovieStart;
    /**
     * Offset in ms inside one loop of the movie; it is kept while paused, so the same frame is
     * redrawn and play can resume from it.
     */
    private int mCurrentAnimationTime;
    /**
     * Centering offsets in view pixels, computed in onLayout.
     */
    private float mLeft;
    private float mTop;

    private PlayStateListener playStateListener;

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public interface PlayStateListener {
        void playBegin();
        void playEnd();
    }

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setViewAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads the gif resource id and the initial paused flag, with Widget_GifView as the default
     * style. The value -1 marks no resource, in which case movie stays null and the view measures
     * to its minimum size.
     */
    @SuppressLint("NewApi")
    private void setViewAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // Starting from HONEYCOMB have to turn off HW acceleration to draw
        // Movie on Canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr,
                R.style.Widget_GifView);
        mMovieResourceId = array.getResourceId(R.styleable.GifView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifView_paused, false);
        array.recycle();

        if (mMovieResourceId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
        }
    }

    /**
     * Requests layout so onMeasure rescales for the new movie size; mMovieStart is not reset, so
     * the new movie continues the running timeline.
     */
    public void setGifResource(int resId) {
        mMovieResourceId = resId;
        movie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
        requestLayout();
    }

    /**
     * If opening the asset throws, the previous movie stays and no layout is requested.
     */
    public void setGifAssetsPath(String path) {
        try {
            movie = Movie.decodeStream(getResources().getAssets().open(path));
            requestLayout();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setGifFilePath(String path) {
        try {
            movie = Movie.decodeFile(path);
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the start back by the held offset so playback continues from the same frame. Example:
     * paused at offset 300 ms and resumed at uptime 10000, the start becomes 9700, so elapsed time
     * picks up from about 300 ms.
     */
    public void play() {
        if (mPaused) {
            mPaused = false;

            // Calculate new movie start time, so it resumes exactly from the
            // point where it left off.
            mMovieStart = android.os.SystemClock.uptimeMillis() - mCurrentAnimationTime;
            invalidate();
        }
    }

    /**
     * Only sets the flag; onDraw then redraws the held frame without scheduling another, which
     * ends the loop.
     */
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    public boolean isPlaying() {
        return !this.mPaused;
    }

    /**
     * Fits the movie into both bounds while keeping its aspect ratio: each dimension that has a
     * size gets the ratio movie/size, and the larger ratio decides the scale. Example: a 200x100
     * movie in at most 400x300 gives scaleW 0.5 and scaleH 0.33, so mScale is 2 and the measured
     * size is 400x200. An UNSPECIFIED dimension keeps ratio 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {

            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth || maximumWidth > 0) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight || maximumHeight > 0) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            mScale = 1f / Math.max(scaleW, scaleH);
            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    /**
     * Centers the measured movie in the actual bounds, which can differ from the measured size;
     * for example, a width of 500 and a movie of 400 give mLeft 50.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;

        mVisible = getVisibility() == View.VISIBLE;
    }

    /**
     * When running, it advances time, draws and schedules the next frame; when paused, it only
     * redraws the held frame; with no movie it draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    /**
     * Schedules the next frame only while mVisible is true; on API 16 and later it waits for the
     * next display frame.
     */
    @SuppressLint("NewApi")
    private void invalidateView() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * The frame offset is the uptime elapsed since mMovieStart, modulo the duration, so playback
     * loops. Example: with duration 800 and elapsed 1900, the offset is 300. playBegin fires on
     * the first call; playEnd fires on every call once elapsed time reaches one duration, not only
     * at the end of the first loop.
     */
    private void updateAnimationTime() {
        long now = android.os.SystemClock.uptimeMillis();

        if (mMovieStart == 0) { // first time
             mMovieStart = now;
            if(playStateListener != null){
                playStateListener.playBegin();
            }
        }

        int duration = movie.duration();
        if (duration == 0) {
            duration = DEFAULT_MOVIE_VIEW_DURATION;
        }

        mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);

        if(now - mMovieStart >= duration){
            if(playStateListener != null){
                playStateListener.playEnd();
            }
        }
    }

    /**
     * Divides the offsets by mScale because the canvas is already scaled, so they land at
     * view-pixel positions; for example, mLeft 50 at scale 2 is passed as 25. Save and restore
     * keep the scale from affecting later drawing.
     */
    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(mCurrentAnimationTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScale, mScale);
        movie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    /**
     * Turning the screen off stops the redraw loop; turning it on resumes the loop through
     * invalidateView.
     */
    @Override
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    /**
     * Each visibility callback overwrites mVisible with its latest state, so whichever fires last
     * decides whether frames keep being scheduled.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

}
