/*
 * Shows a looping progress strip: a full-size ImageView holds a ClipDrawable, and an RxJava
 * interval ticking every 16 ms raises the clip level by 250 on the main thread, wrapping after the
 * maximum. start() is tried at construction and whenever the view becomes visible, and stop() runs
 * on hide or detach. startAnim disposes any previous subscription before subscribing again, so
 * only one ticker drives the drawable.
 */
package com.lanmerio.wallpaper.shell.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanmerio.wallpaper.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class ClipProgressBar extends FrameLayout implements Animatable {
    /**
     * ClipDrawable levels run from 0 to 10000, and 10000 shows the whole image.
     */
    private static final int MAX_PROGRESS = 10000;
    /**
     * About one frame at 60 fps.
     */
    private static final long FRAME_DURATION = 16;

    private ClipDrawable clip;
    private int progress = 0;
    private Disposable disposable;
    private boolean running;

    public ClipProgressBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public ClipProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClipProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ImageView imageView = new ImageView(getContext());
        clip = (ClipDrawable) getResources().getDrawable(R.drawable.spark_clip_progress);
        imageView.setImageDrawable(clip);
        imageView.setBackgroundColor(Color.parseColor("#33ffffff"));
        // -1 is MATCH_PARENT for both width and height, so the strip fills this layout.
        addView(imageView, -1, -1);
        start();
    }

    @Override
    public void start() {
        // Animates only when both the view and its window are visible, so a hidden bar does not
        // start a ticker.
        if (getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    public void startAnim() {
        if (disposable != null) {
            disposable.dispose();
        }

        reset();

        running = true;

        // onBackpressureDrop discards ticks the main thread has not consumed instead of queuing
        // them. The filter skips ticks while the view is not visible.
        disposable = Flowable.interval(FRAME_DURATION, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return getVisibility() == View.VISIBLE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 10000 is a multiple of 250, so progress lands exactly on MAX_PROGRESS
                        // after 40 ticks (about 640 ms) and wraps before the next step. The
                        // drawable therefore sees the levels 250, 500, ..., 10000 over and over.
                        if (progress == MAX_PROGRESS) {
                            progress = 0;
                        }
                        progress += 250;
                        clip.setLevel(progress);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both GONE and INVISIBLE stop the ticker; any other value goes through start(), which
        // still checks window visibility.
        if (visibility == GONE || visibility == INVISIBLE) {
            stop();
        } else {
            start();
        }
    }

    private void reset() {
        progress = 0;
    }

    @Override
    public void stop() {
        progress = 0;
        running = false;
        // The disposable is kept after disposal; disposing it again in startAnim or a later stop
        // has no further effect.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isRunning() {
        // True from startAnim until the next stop.
        return running;
    }
}
