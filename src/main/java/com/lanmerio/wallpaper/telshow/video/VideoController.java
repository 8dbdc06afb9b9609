/*
 * Control overlay for a short-video player. It inflates its own layout and shows the buffer bar,
 * progress bar, pause animation and network error panel in response to player callbacks. Touches
 * on the panel, the pause icon and the no-network button are forwarded to one GestureListener. As
 * the IMediaIntercept that setMediaControl installs on the player, it can refuse playback when
 * there is no network connection or when it is in the background. While attached to a window it
 * receives NetWorkChangeEvent through EventBus and resumes or retries playback. Three fields carry
 * state between callbacks: isPrepared, isForeground and lastNetWorkState.
 */
package com.lanmerio.wallpaper.telshow.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.shell.video.NetWorkChangeEvent;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.shell.video.ClipProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoController extends BaseVideoController implements
        IMediaIntercept {
    private static final int MINIMUM_VIDEO_DURATION = 10000; // 低于10s的是不显示滑动条

    private RelativeLayout mBaseView;
    private LottieAnimationView mImvPause;
    private ClipProgressBar mBufferBar;
    private FrameLayout mNetWorkError;
    private ProgressBar mProgressBar;
    private TextView tvNoNetBtn;
    private ImageView ivNoNet;

    private ViewGroup controlAttachView;
    private GestureListener gestureListener;
    /**
     * Set when the first frame starts and cleared by resetView. It decides whether a network
     * recovery calls start or retry on the player.
     */
    private boolean isPrepared;
    /**
     * Cleared by onMediaOnPause and set again by onMediaOnResume and resetView. While it is false,
     * interceptPlay returns true and network events are ignored.
     */
    boolean isForeground = true;
    /**
     * -1 means no event handled yet, so the first NetWorkChangeEvent is never skipped as a
     * duplicate.
     */
    private int lastNetWorkState = -1;

    public VideoController(@NonNull Context context) {
        this(context, null);
    }

    public VideoController(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
        isForeground = true;
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_control,
                this, true);

        mImvPause = (LottieAnimationView) findViewById(R.id.imv_pause);
        mBaseView = (RelativeLayout) findViewById(R.id.fl_control_panel_container);
        mBufferBar = findViewById(R.id.buffer_bar);
        mProgressBar = findViewById(R.id.progress_bar);
        mNetWorkError = findViewById(R.id.network_error);
        tvNoNetBtn = (TextView) findViewById(R.id.tvNoNetBtn);
        ivNoNet = (ImageView) findViewById(R.id.ivNoNet);
        ivNoNet.setVisibility(GONE);
        // Each callback reads gestureListener when the gesture fires, not when this listener is
        // built. After resetView clears it, gestures are silently dropped.
        OnContinuousClickListener onContinuousClickListener = new OnContinuousClickListener(getContext()) {
            @Override
            public void onSingleClick(View view, MotionEvent event) {
                if (gestureListener != null)
                    gestureListener.onClick();
            }

            @Override
            public void onContinuousClick(View view, MotionEvent event) {
                if (gestureListener != null)
                    gestureListener.onDoubleClick();
            }

            @Override
            public void onLongPress(MotionEvent event) {
                Log.d("dbg", "onLongPress");
                if (gestureListener != null) {
                    gestureListener.onLongPress();
                }
            }
        };
        // OnContinuousClickListener returns true for every event, so the panel consumes all
        // touches and child views under it do not receive them.
        mBaseView.setOnTouchListener(onContinuousClickListener);
        mImvPause.setOnClickListener(v -> {
            if (gestureListener != null) {
                gestureListener.onPauseClick();
            }
        });
        tvNoNetBtn.setOnClickListener(v -> {
            if (gestureListener != null) {
                gestureListener.onNotNetClick();
            }
        });
    }

    @Override
    public void resetView() {
        isForeground = true;
        lastNetWorkState = -1;
        isPrepared = false;
        gestureListener = null;
        mProgressBar.setProgress(0);
        mImvPause.setVisibility(GONE);
        mNetWorkError.setVisibility(GONE);
        mBufferBar.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void startPrepare(Uri uri) {
        LogUtils.d("QkVideoView", "startPrepare");
        mBufferBar.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mNetWorkError.setVisibility(GONE);
    }

    @Override
    public void onFirstFrameStart() {
        mBufferBar.setVisibility(GONE);
        isPrepared = true;
        // videoControl comes from BaseVideoController. The check is strict, so a video of exactly
        // 10000 gets no progress bar.
        if (videoControl.getDuration() > MINIMUM_VIDEO_DURATION) {
            mProgressBar.setVisibility(VISIBLE);
        }
        mImvPause.setVisibility(GONE);
    }

    @Override
    public void onLoadStart(int frameRate) {
        mBufferBar.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onLoadEnd(int dropFrameCount) {
        mBufferBar.setVisibility(GONE);
        // Shows the progress bar again after buffering, with the same duration rule as
        // onFirstFrameStart.
        if (videoControl.getDuration() > MINIMUM_VIDEO_DURATION) {
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onResumeStart() {
        mImvPause.setVisibility(GONE);
        mNetWorkError.setVisibility(GONE);
    }

    @Override
    public void updatePlayDuration(long duration, long totalDuration) {
        // Example: 15000 played of 60000 gives 15000*100/60000 = 25. Multiplying before dividing
        // keeps integer precision, and the long type keeps the product from overflowing.
        if (totalDuration > MINIMUM_VIDEO_DURATION) {
            int percent = (int) (duration * 100 / totalDuration);
            mProgressBar.setProgress(percent);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Sets 100 even when the bar is hidden for a short video.
        mProgressBar.setProgress(100);
    }

    @Override
    public void onMediaOnPause() {
        // Only marks the controller as in the background. The pause icon is handled separately by
        // onMediaPause.
        isForeground = false;
    }

    @Override
    public void onMediaPause() {
        super.onMediaPause();
        mImvPause.setVisibility(VISIBLE);
        mImvPause.playAnimation();
    }

    @Override
    public void onMediaOnResume() {
        isForeground = true;
        // The buffer animation is restarted only when the bar is actually showing.
        if (mBufferBar != null && mBufferBar.getVisibility() == VISIBLE) {
            mBufferBar.startAnim();
        }
    }

    @Override
    public boolean interceptPlay(Uri uri) {
        LogUtils.d("QkVideoView", "startPrepare");
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            mNetWorkError.setVisibility(VISIBLE);
            MsgUtils.showToastCenter(getContext(), getResources()
                    .getString(R.string.network_fail));
            return true;
        }
        return !isForeground;
    }

    @Override
    public boolean interceptPreVideo(Uri uri) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            mNetWorkError.setVisibility(VISIBLE);
            MsgUtils.showToastCenter(getContext(), getResources()
                    .getString(R.string.network_fail));
            return true;
        }
        return false;
    }

    @Override
    public ViewGroup interceptControlAttachView() {
        return controlAttachView;
    }

    public void setControlAttachView(ViewGroup controlAttachView) {
        this.controlAttachView = controlAttachView;
    }

    @Override
    public boolean interceptOrientation(int orientation) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (!isForeground || event.getState() == lastNetWorkState) {
            return;
        }
        lastNetWorkState = event.getState();
        if (lastNetWorkState == 1) {
            if (videoControl != null) {
                if (isPrepared) {
                    videoControl.start();
                } else {
                    videoControl.retry();
                }
            }
        } else if (lastNetWorkState == 3) {
            MsgUtils.showToastCenter(getContext(), getResources()
                    .getString(R.string.network_no_wifi));
            if (videoControl != null) {
                if (isPrepared) {
                    videoControl.start();
                } else {
                    videoControl.retry();
                }
            }
        }
    }

    public void showWarnDialog() {
    }

    @Override
    public void setMediaControl(IMediaPlayerControl control) {
        super.setMediaControl(control);
        // Registers this controller as the player's intercept, which is how interceptPlay and
        // interceptPreVideo get consulted. A null control throws here.
        control.setMediaIntercept(this);
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        super.onError(errorType, errorMsg);
        // After the base error handling: if offline, the player is paused and the error panel is
        // shown; if online, the generic video error toast is shown instead.
        setIsUnConnectState(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with the register in onAttachedToWindow, so network events
        // reach the controller only while it is attached to a window.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    // 无网络时暂停并显示网络错误，否则提示视频出错
    private void setIsUnConnectState(boolean isConnected) {
        // The boolean argument plays no part; the live connectivity check alone picks the branch.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            if (videoControl != null) {
                videoControl.pause();
            }
            mNetWorkError.setVisibility(VISIBLE);
            MsgUtils.showToastCenter(getContext(), getResources()
                    .getString(R.string.network_fail));
        } else {
            MsgUtils.showToastCenter(getContext(), getResources()
                    .getString(R.string.video_error_msg));
        }
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * onClick comes 250 ms after a lone tap. onDoubleClick comes on each further tap within 500
     * ms. onNotNetClick and onPauseClick come from the no-network button and the pause icon.
     */
    public interface GestureListener {
        void onClick();

        void onDoubleClick();

        void onLongPress();

        void onNotNetClick();

        void onPauseClick();
    }
}
