/*
 * Hosts a video player inside a FrameLayout. It wraps an AbstractPlayer, which is the config's
 * instance or a new QkPlayer, and puts the player's render view into an inner container. The
 * host's lifecycle calls and the control calls drive play, pause, stop and release on it. Every
 * player callback is passed on to the IMediaPlayerListener list, which also holds the attached
 * controller and an optional watch-time listener. Flags such as isPrepared, isTryPause, isFreeze
 * and isPlayingOnPause carry requests across asynchronous preparation and lifecycle changes.
 * Position is polled on a shared scheduled executor and posted back to the UI thread, and full
 * screen is done by requesting an activity orientation and moving the container into the window's
 * decor view.
 */
package com.lanmerio.wallpaper.telshow.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvarel.open.qbase.videoplayer.QkPlayer;
import com.norvarel.open.qbase.videoplayer.WatchTimeListener;
import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.open.qbase.videoplayer.ijk.RawDataSourceProvider;
import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.player.PlayerEventListener;
import com.norvarel.open.qbase.videoplayer.utils.ProgressUtil;
import com.norvarel.open.qbase.videoplayer.utils.QkPlayerThreadPool;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 负责播放器行为的逻辑处理
 */
@SuppressWarnings("all")
public class DDVideoView extends FrameLayout implements PlayerEventListener,
        IMediaPlayerControl,
        IRenderView.IRenderCallback {
    /**
     * Log tag used by the log calls here; onSurfaceCreated repeats the same literal instead of
     * using the field.
     */
    private final String TAG = "QkVideoView";

    /**
     * Maps a definition name to a video path for switchDefinition; stays null until
     * setDefinitionData is called.
     */
    @Nullable
    private LinkedHashMap<String, String> mDefinitionMap;

    /**
     * Posted to the UI thread by the polling task from sendPlayPosition; each constructor assigns
     * it before initView runs.
     */
    private Runnable updatePositionRunnable;

    /**
     * Every forwarded event goes to these listeners in list order. play() may insert a
     * WatchTimeListener at index 0 so it hears events first, and destroy clears the list.
     */
    private final ArrayList<IMediaPlayerListener> iMediaPlayerListeners =
            new ArrayList<>();
    /**
     * Starts from an empty builder and is only replaced by a non-null value. Most flags are read
     * at the moment they are needed, so a new config takes effect piece by piece.
     */
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();

    /**
     * Built by initPlayer only when audio focus is not disabled in the config; when it is null,
     * start, pause and onFirstFrameStart skip focus handling.
     */
    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Null until initPlayer runs; release sets it back to null, so most methods check it or check
     * isPrepared() first.
     */
    private AbstractPlayer mediaPlayer;

    /**
     * Set by addDisplay from the player; onVideoSizeChanged resizes it and reset removes its view
     * from the container.
     */
    private IRenderView renderView;

    /**
     * Fetched from the application context in initPlayer; AudioFocusHelper returns false when it
     * is missing.
     */
    private AudioManager mAudioManager;

    @Nullable
    private Uri mVideoUri;

    /**
     * Saved by onSurfaceCreated so that release can free its SurfaceTexture.
     */
    @Nullable
    private IRenderView.ISurfaceHolder mSurfaceHolder;

    /**
     * Attached controller; it is also kept in the listener list so it receives events.
     */
    @Nullable
    private BaseVideoController controlView;

    /**
     * Holds the render view at index 0. Its parent switches between this view, the decor view in
     * full screen, or a panel given to attachToOtherPanel.
     */
    private FrameLayout mPlayerContainer;

    /**
     * Last known position. play uses it as the start position and retry restores it. Polling and
     * onPause update it, while completion, reset and replay set it to 0.
     */
    private long currentPosition;

    /**
     * Handle to the periodic polling task; cancelSendSchedule cancels it and sets it back to null.
     */
    @Nullable
    private ScheduledFuture future;
    @Nullable
    private WatchTimeListener watchTimeListener;

    /**
     * Set when pause() arrives while nothing is playing, so onPrepared can pause once preparation
     * is done; start, reset, replay and retry clear it.
     */
    private boolean isTryPause;

    /**
     * Set by onPrepared and cleared by release and before a new player is created in play and
     * preLoad.
     */
    private boolean isPrepared;

    /**
     * Set when onPause arrives before preparation. onPrepared then pauses instead of playing, and
     * onResume either starts or plays again from the uri.
     */
    private boolean isFreeze;

    private boolean isSurfaceDestroy;

    /**
     * Set on completion only when not looping; it stops stop() from saving progress for a finished
     * video.
     */
    private boolean isCompleted;

    /**
     * Becomes true on the first rendered frame and is reported to listeners through
     * onPerformDestroy.
     */
    private boolean havePlayed;

    /**
     * Tells onResume whether to start or pause; set by onPause either from the player's real state
     * or as true.
     */
    private boolean isPlayingOnPause;

    /**
     * While true, sensor readings are ignored; toggleFullScreen does not check it.
     */
    private boolean isLockFullScreen;

    /**
     * Remembered so audio-focus changes do not raise the volume of a muted player.
     */
    private boolean isMute;
    /**
     * Optional hook that can refuse play, preload and sensor orientation changes.
     */
    @Nullable
    private IMediaIntercept iMediaIntercept;

    /**
     * Brief lock after each rotation so that sensor readings near a boundary do not flip the
     * screen back and forth; lockRunnable clears it.
     */
    private boolean isLockOrientation;

    private Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            isLockOrientation = false;
        }
    };


    public DDVideoView(@NonNull Context context) {
        super(context);
        // The local holds the duration, which is 0 until prepared, so nothing is reported before
        // playback. A player exception is logged so that it does not escape the posted runnable.
        updatePositionRunnable = () -> {
            final long currentPosition1 = getDuration();
            if (mediaPlayer != null && isPrepared && isPlaying() && currentPosition1 > 0) {
                try {
                    DDVideoView.this.currentPosition = mediaPlayer.getCurrentPosition();
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        iMediaPlayerListener.updatePlayDuration(DDVideoView.this.currentPosition, currentPosition1);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        };
        initView();
    }


    /**
     * Same setup as the one-argument constructor, used when the view is inflated with attributes.
     */
    public DDVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updatePositionRunnable = () -> {
            final long currentPosition1 = getDuration();
            if (mediaPlayer != null && isPrepared && isPlaying() && currentPosition1 > 0) {
                try {
                    DDVideoView.this.currentPosition = mediaPlayer.getCurrentPosition();
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        iMediaPlayerListener.updatePlayDuration(DDVideoView.this.currentPosition, currentPosition1);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        };
        initView();
    }


    /**
     * Same setup as the other constructors, with a default style attribute added.
     */
    public DDVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updatePositionRunnable = () -> {
            final long currentPosition1 = getDuration();
            if (mediaPlayer != null && isPrepared && isPlaying() && currentPosition1 > 0) {
                try {
                    DDVideoView.this.currentPosition = mediaPlayer.getCurrentPosition();
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        iMediaPlayerListener.updatePlayDuration(DDVideoView.this.currentPosition, currentPosition1);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        };
        initView();
    }

    /**
     * All rendering goes through this inner container, so full screen can move it to another
     * parent while this view stays in the layout.
     */
    private void initView() {
        mPlayerContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mPlayerContainer, params);
    }


    /**
     * Stored as given; play later only accepts a "common" scheme, and any other scheme produces an
     * error -99.
     */
    public void setVideoUri(Uri videoUri) {
        mVideoUri = videoUri;
    }

    /**
     * The asset path is placed into the query without encoding; play reads it back with
     * getQueryParameter and opens it from the app's assets.
     */
    public void setAssertPath(String assertPath) {
        mVideoUri = Uri.parse("common://assert?path=" + assertPath);
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }


    /**
     * Logs both values, forwards them to every listener and always returns true.
     */
    @Override
    public boolean onError(int what, String extra) {
        LogUtils.e(TAG, "p1-->" + what + "  p2->" + extra);
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            //notify outside
            iMediaPlayerListener.onError(what, extra);
        }
        return true;
    }

    /**
     * When looping, the completed flag and keep-screen-on stay as they were. Saved progress is
     * cleared so the next play of this uri starts from 0 rather than near the end.
     */
    @Override
    public void onCompletion() {
        LogUtils.d(TAG, "onCompletion--> " + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (!playerConfig.isLooping) {
            isCompleted = true;
            setKeepScreenOn(false);
        }

        if (playerConfig.savingProgress && mVideoUri != null) {
            ProgressUtil.clearSavedProgressByUrl(mVideoUri.toString());
        }
        if (mediaPlayer != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                //notify outside
                iMediaPlayerListener.onCompletion();
            }
        }

        // Reset after completion so that retry starts the video from the beginning.
        currentPosition = 0;
    }

    /**
     * Forwards player info codes to every listener unchanged.
     */
    @Override
    public void onInfo(int code, int value) {
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            //notify outside
            iMediaPlayerListener.onInfo(code, value);
        }
    }

    /**
     * The path is URI-encoded so characters such as '&' or '?' survive inside the query;
     * getQueryParameter in play decodes them again.
     */
    public void setVideoPath(String path) {
        mVideoUri = Uri.parse("common://remote?path=" + Uri
                .encode(path));
    }

    /**
     * Listeners are told first, then any deferred pause is applied: a frozen view always pauses,
     * otherwise a pending isTryPause request pauses once.
     */
    @Override
    public void onPrepared() {
        LogUtils.d(TAG, "onPrepared->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        isPrepared = true;
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onPrepared();
        }

        if (!isFreeze) {
            if (isTryPause) {
                // If the player is not playing yet, pause() only sets isTryPause again, and the
                // next line clears it, so the request is used up either way.
                pause();
                isTryPause = false;
            }
        } else {
            // isFreeze is left set here; onResume clears it and decides whether to start.
            pause();
        }

    }


    /**
     * Cancels any earlier task first, so at most one poll runs. A scheduleInterval of
     * Integer.MAX_VALUE turns polling off; for example, 500 polls every 500 ms with no initial
     * delay. The tick runs off the UI thread and posts updatePositionRunnable back to it.
     */
    private void sendPlayPosition() {
        cancelSendSchedule();
        if (playerConfig.scheduleInterval != Integer.MAX_VALUE) {
            future = QkPlayerThreadPool
                    .getInstance().getScheduleExecutor().scheduleAtFixedRate(() -> {
                        try {
                            if (mediaPlayer != null && isPrepared && isPlaying()) {
                                if (mediaPlayer.getDuration() > 0 && mediaPlayer.getCurrentPosition() > 0) {
                                    post(updatePositionRunnable);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 0, playerConfig.scheduleInterval, TimeUnit.MILLISECONDS);
        }

    }


    /**
     * Polling, audio focus, keep-screen-on and the auto-rotate listener all start at the first
     * rendered frame, not at onPrepared.
     */
    @Override
    public void onFirstFrameStart() {
        LogUtils.d(TAG, "onFirstFrameStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        havePlayed = true;
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onFirstFrameStart();
        }
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.requestFocus();
        }
        if (playerConfig.mAutoRotate) {
            isLockOrientation = false;
            orientationEventListener.enable();
        }

        this.setKeepScreenOn(true);
        sendPlayPosition();
    }

    /**
     * Forwards the start of loading to every listener.
     */
    @Override
    public void onLoadStart(int how) {
        LogUtils.d(TAG, "onLoadStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onLoadStart(how);
        }
    }

    /**
     * Returns 0 unless enableWatchTime was on when play created the WatchTimeListener.
     */
    @Override
    public long getWatchTime() {
        return watchTimeListener == null ? 0 : watchTimeListener.getUserWatchTime();
    }

    /**
     * Forwards the end of loading to every listener.
     */
    @Override
    public void onLoadEnd(int how) {
        LogUtils.d(TAG, "onLoadEnd->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onLoadEnd(how);
        }
    }


    /**
     * The view's size is read from this view, not from the container.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtils.d(TAG, "onVideoSizeChanged->" +
                (mVideoUri == null ? "" : (mVideoUri.toString() + "width->" + width + " height->" + height)));
        if (renderView != null) {
            renderView.setVideoSize(width, height);
            if (playerConfig.calculateMatch) {
                // Example: a 1920x1080 video gives 1.778; in a 1080x607 view (1.779) the
                // difference is below 0.15, so ratio 1 is used, while a 1080x1920 view (0.5625)
                // falls back to the config ratio. Before layout the height is 0, the view rate is
                // infinite or NaN, the test fails, and the config ratio applies.
                float videoRate = (float) width / (float) height;
                LogUtils.d(TAG, "videoRate->" + videoRate);
                float viewRate = (float) getWidth() / (float) getHeight();
                if (Math.abs(viewRate - videoRate) < 0.15) {
                    renderView.setAspectRatio(1);
                } else {
                    renderView.setAspectRatio(playerConfig.aspectRatio);
                }
                LogUtils.d(TAG, "viewRate->" + viewRate);
            } else {
                renderView.setAspectRatio(playerConfig.aspectRatio);
            }
            requestLayout();
        }

    }

    /**
     * Forwards the start of a seek to every listener.
     */
    @Override
    public void onSeekStart() {
        LogUtils.d(TAG, "onSeekStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onSeekStart();
        }
    }

    /**
     * Forwards seek completion to every listener, with the player's flag.
     */
    @Override
    public void onSeekLoadComplete(boolean isAfterLoaded) {
        LogUtils.d(TAG, "onSeekLoadComplete->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onSeekLoadComplete(isAfterLoaded);
        }
    }

    /**
     * Forwards the player's replay event to every listener.
     */
    @Override
    public void onReplay(boolean isPrepareReplay) {
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onReplay(isPrepareReplay);
        }

    }

    /**
     * Forwards the player's quality report, which may be null, to every listener.
     */
    @Override
    public void onReportJsonData(@Nullable JSONObject quality) {
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onReportJsonData(quality);
        }

    }


    /**
     * If the intercept refuses the uri, listeners get onInterceptPlay and nothing starts.
     * Otherwise any deferred pause is dropped. Before preparation nothing else happens, because
     * there is no queued start.
     */
    @Override
    public void start() {
        if (iMediaIntercept == null || mVideoUri == null || !iMediaIntercept.interceptPlay(mVideoUri)) {
            isTryPause = false;
            if (isPrepared()) {
                LogUtils.d(TAG, "startActivity-->" + (mVideoUri == null ? "" : mVideoUri.toString()));
                mediaPlayer.start();

                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    iMediaPlayerListener.onResumeStart();
                }
                if (mAudioFocusHelper != null) {
                    mAudioFocusHelper.requestFocus();
                }

                this.setKeepScreenOn(true);
            }

        } else {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onInterceptPlay();
            }
            return;
        }
    }


    /**
     * Returns the player directly; it is null before initPlayer and after release.
     */
    @Override
    public AbstractPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    /**
     * When nothing is playing, including before preparation, the call is recorded in isTryPause
     * for onPrepared. A real pause also gives up audio focus and lets the screen turn off.
     */
    @Override
    public void pause() {
        if (isPlaying()) {
            LogUtils.d(TAG, "pause-->" + (mVideoUri == null ? "" : mVideoUri.toString()));
            mediaPlayer.pause();

            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onMediaPause();
            }
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.abandonFocus();
            }
            this.setKeepScreenOn(false);
        } else {
            isTryPause = true;
        }
    }

    /**
     * Degree windows for OrientationEventListener readings. Readings outside the three windows
     * (0-69, 91-259, 281-339, or -1 when the device lies flat) leave the orientation unchanged.
     */
    public static final int ORIENTATION_RIGHT_START = 70;
    public static final int ORIENTATION_RIGHT_END = 90;
    public static final int ORIENTATION_LEFT_START = 260;
    public static final int ORIENTATION_LEFT_END = 280;
    public static final int ORIENTATION_TOP = 340;


    /**
     * Created in a field initializer, which runs after super(), so the context exists. It is only
     * enabled when mAutoRotate is set. Each accepted reading locks orientation for about a second
     * before switching: the top window gives portrait, the left window landscape, and the right
     * window reverse landscape.
     */
    protected OrientationEventListener orientationEventListener = new OrientationEventListener(this.getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
            if (getContext() == null || isLockFullScreen || isLockOrientation) {
                return;
            }
            if (iMediaIntercept != null && iMediaIntercept.interceptOrientation(orientation)) {
                return;
            }
            if (orientation >= ORIENTATION_TOP) {
                LogUtils.d(TAG, "屏幕顶部朝上");
                lockOrientationTransitory();
                switchScreenOrientation(1);

            } else if (orientation >= ORIENTATION_LEFT_START && orientation <= ORIENTATION_LEFT_END) {
                LogUtils.d(TAG, "屏幕左边朝上");
                lockOrientationTransitory();
                switchScreenOrientation(2);

            } else if (orientation >= ORIENTATION_RIGHT_START && orientation <= ORIENTATION_RIGHT_END) {
                LogUtils.d(TAG, "屏幕右边朝上");
                lockOrientationTransitory();
                switchScreenOrientation(3);

            }
        }
    };


    /**
     * 释放锁定方向得锁操作. 防止频繁切换点问题
     */
    private void releaseOrientation() {
        // Removing the pending unlock first restarts the timer, so orientation unlocks 1000 ms
        // after the last rotation, not the first.
        removeCallbacks(lockRunnable);
        postDelayed(lockRunnable, 1000);

    }

    /**
     * 调用旋转
     */
    private void switchScreenOrientation(int orientationType) {
        // The context is cast to Activity, so this view must live in an Activity. Type 1 acts only
        // when full screen. Types 2 and 3 act only when the requested orientation differs from
        // their target. Any other value switches portrait and landscape back and forth. Every
        // switch also moves the container through setScreenFull.
        if (getContext() == null) {
            return;
        }
        if (orientationType == 1) {//切换竖屏
            if (isFullScreen()) {
                LogUtils.d(TAG, "旋转屏幕1");
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            }
        } else if (orientationType == 2) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LogUtils.d(TAG, "旋转屏幕2");
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                setScreenFull(true);

            }

        } else if (orientationType == 3) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                LogUtils.d(TAG, "旋转屏幕3");
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                setScreenFull(true);

            }

        } else {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);


            } else {
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);

            }
        }

    }

    /**
     * Going full: the container leaves its current parent and is added last to the decor view so
     * it sits above the window's content. Leaving: it returns to this view. Window flags and
     * listener notification follow in both cases.
     */
    private void setScreenFull(boolean isFull) {

        if (isFull) {
            ViewGroup vp = (ViewGroup) mPlayerContainer.getParent();
            if (vp != null) {

                vp.removeView(mPlayerContainer);
            }
            ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

            decorView.addView(mPlayerContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } else {
            ViewGroup vp = (ViewGroup) mPlayerContainer.getParent();
            if (vp != null) {
                vp.removeView(mPlayerContainer);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(mPlayerContainer, params);
        }

        this.setUiFlags((Activity) getContext(), isFull);

        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onFullScreenChange(isFull);
        }
    }

    /**
     * Expects the container to have a parent. When it is outside this view, the container is moved
     * back to fill this view.
     */
    public void backToLateParent() {
        ViewGroup vp = (ViewGroup) mPlayerContainer.getParent();
        if (vp != this) {
            vp.removeView(mPlayerContainer);
            addView(mPlayerContainer, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Moves the container and its render view from its current parent into the given one;
     * backToLateParent reverses this. The container must already have a parent.
     */
    public void attachToOtherPanel(ViewGroup parent) {
        ((ViewGroup) mPlayerContainer.getParent()).removeView(mPlayerContainer);

        parent.addView(mPlayerContainer, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Host-lifecycle pause. If prepared, it records whether to resume playing, keeps the position,
     * pauses and stops the sensor listener. Example: with recordPlayingState off and a video the
     * user already paused, isPlayingOnPause still becomes true, so onResume starts it. If not
     * prepared, isFreeze defers the decision. Polling stops in both cases.
     */
    public void onPause() {
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onMediaOnPause();
        }
        if (isPrepared) {
            if (playerConfig.recordPlayingState) {
                savePlayerState();
            } else {
                isPlayingOnPause = true;
            }
            // Read before pause() so the stored position is the one shown when the host paused.
            currentPosition = mediaPlayer.getCurrentPosition();
            pause();
            if (playerConfig.mAutoRotate) {
                orientationEventListener.disable();
            }
        } else {
            //视频未加载完成
            LogUtils.d(TAG, "播放器没有prepare完成");
            isFreeze = true;
        }
        cancelSendSchedule();
    }

    /**
     * Four cases. Frozen and prepared: start. Frozen and unprepared: play() from the uri with a
     * new player. Not frozen and prepared: start or pause according to isPlayingOnPause. Not
     * frozen and unprepared: listeners are only notified.
     */
    public void onResume() {
        LogUtils.d(TAG, "onResume  " + (mVideoUri == null ? "" : mVideoUri.toString()));
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onMediaOnResume();
        }

        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                start();
                sendPlayPosition();
                if (playerConfig.mAutoRotate) {
                    orientationEventListener.enable();
                }
            } else {
                play();
            }
        } else {
            if (isPrepared) {
                if (isPlayingOnPause) {
                    start();
                } else {
                    pause();
                }
                sendPlayPosition();
                if (playerConfig.mAutoRotate) {
                    orientationEventListener.enable();
                }
            }
        }
    }

    /**
     * Host-lifecycle end, handled by destroy.
     */
    public void onDestroy() {
        destroy();
    }


    /**
     * Records whether the player is really playing so that onResume can restore that state.
     */
    private void savePlayerState() {
        if (mediaPlayer != null) {
            isPlayingOnPause = mediaPlayer.isPlaying();
        }
    }

    /**
     * Progress is saved under the uri string only for an unfinished, prepared video. Orientation
     * cleanup runs even when nothing was prepared.
     */
    @Override
    public void stop() {
        if (isPrepared()) {
            if (playerConfig.savingProgress && !isCompleted) {
                if (mVideoUri != null) {
                    ProgressUtil.saveProgress(mVideoUri.toString(), getCurrentPosition());
                }

            }
            LogUtils.d(TAG, "stop-->" + (mVideoUri == null ? "" : mVideoUri.toString()));
            mediaPlayer.stop();
            this.setKeepScreenOn(false);

            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.abandonFocus();
            }

        }
        if (playerConfig.mAutoRotate) {
            orientationEventListener.disable();
            isLockOrientation = false;
            removeCallbacks(lockRunnable);
        }
    }

    /**
     * A null config is ignored. A player that already exists keeps the config it was initialised
     * with until initPlayer runs again.
     */
    public void setPlayerConfig(PlayerConfig playerConfig) {
        if (playerConfig != null) {
            this.playerConfig = playerConfig;
        }
    }

    @NonNull
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /**
     * Locks sensor-driven rotation now and unlocks it 1000 ms after the last call.
     */
    void lockOrientationTransitory() {
        isLockOrientation = true;
        releaseOrientation();
    }

    /**
     * stop() runs before mediaPlayer.reset() so it can still read the position to save. The player
     * object is kept for reuse; only release discards it.
     */
    @Override
    public void reset() {
        cancelSendSchedule();
        stop();
        isTryPause = false;
        currentPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        if (renderView != null && renderView.getView() != null) {
            mPlayerContainer.removeView(renderView.getView());
        }

    }

    /**
     * The player reference is kept before release() sets the field to null, so the SDK report can
     * still be collected. Listeners receive the report and onPerformDestroy before the list is
     * cleared; the controller's resetView still runs afterwards in detachMediaControl.
     */
    @Override
    public void destroy() {
        AbstractPlayer player = mediaPlayer;
        release();
        if (iMediaPlayerListeners != null) {
            JSONObject reportSDk = null;
            if (player != null) {
                reportSDk = player.getPlayerSDKReport();
            }
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onReportJsonData(reportSDk);
                iMediaPlayerListener.onPerformDestroy(havePlayed);
            }
        }
        havePlayed = false;
        resetAllMediaPlayerListener();
        detachMediaControl();
        isCompleted = false;
    }


    /**
     * Runs reset first, so the stop and progress save happen before the player is released. The
     * uri is cleared at the end, which is why replay, retry and switchDefinition copy it
     * beforehand.
     */
    @Override
    public void release() {
        LogUtils.d(TAG, "release api called");
        reset();
        if (this.mediaPlayer != null) {
            LogUtils.d(TAG, "startActivity release->" + VideoUrlUtils.convertUrlToPath(mVideoUri));
            this.mediaPlayer.release();
            LogUtils.d(TAG, "release over->" + VideoUrlUtils.convertUrlToPath(mVideoUri));
        }
        if (mSurfaceHolder != null && mSurfaceHolder.getSurfaceTexture() != null) {
            mSurfaceHolder.getSurfaceTexture().release();
        }

        this.mediaPlayer = null;
        isPrepared = false;
        isFreeze = false;
        mVideoUri = null;

    }


    /**
     * True only when a player exists and onPrepared has fired for it.
     */
    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && isPrepared;
    }

    /**
     * Returns false before preparation without asking the player.
     */
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    /**
     * cancel(true) may interrupt a tick that is running. Removing the posted runnable also drops
     * any update already queued for the UI thread.
     */
    private void cancelSendSchedule() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        removeCallbacks(updatePositionRunnable);
    }

    /**
     * True after a non-looping completion, until destroy or the next play.
     */
    @Override
    public boolean isPlayComplete() {
        return isCompleted;
    }

    /**
     * Returns 0 until prepared.
     */
    @Override
    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Returns 0 until prepared; currentPosition holds the cached value.
     */
    @Override
    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Whole-percent progress, truncated: 45000 of 180000 gives 25. The multiplication is done on
     * longs, and the duration check avoids dividing by zero.
     */
    @Override
    public int getProgress() {
        return isPrepared() && getDuration() > 0 ? (int) ((getCurrentPosition() * 100) / getDuration()) : 0;
    }

    /**
     * Ignored before preparation; no seek is queued for later.
     */
    @Override
    public void seekTo(long position) {
        LogUtils.d(TAG, "seekTo-->" + position);
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Without a player, neither the volume nor isMute changes; initPlayer applies mutePlay itself.
     */
    @Override
    public void setMute(boolean isMute) {
        if (mediaPlayer != null) {
            this.isMute = isMute;
            float v = isMute ? 0 : 1;
            mediaPlayer.setVolume(v, v);
        }
    }

    /**
     * Main entry point. Checks the intercept, reuses or rebuilds the player, attaches the render
     * view, picks the start position and wires listeners. It then starts loading according to the
     * "common" host: remote, assert or local.
     */
    @Override
    public void play(Uri uri, Long startPos, boolean isClean) {
        if (getContext() == null) {
            return;
        }
        if (uri == null) {
            return;
        }

        LogUtils.d(TAG, "play-->" + uri.toString());
        Uri oldUri = mVideoUri;
        setVideoUri(uri);
        // On refusal, mVideoUri keeps the new uri even though nothing plays.
        if (iMediaIntercept != null && mVideoUri != null && iMediaIntercept.interceptPlay(mVideoUri)) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onInterceptPlay();
            }
            return;
        }

        // A new player is needed when there is none, when a clean start is requested, or when the
        // source path differs.
        if (mediaPlayer == null || isClean ||
                !TextUtils.equals(VideoUrlUtils.convertUrlToPath(uri), mediaPlayer.getDataSource())) {
            // Restoring the old uri means the stop() reached through initPlayer, release and reset
            // saves the outgoing video's progress under its own key. release then clears the uri,
            // so the new one is set again.
            mVideoUri = oldUri;
            initPlayer();
            setVideoUri(uri);
            isPrepared = false;
        }

        addDisplay();

        isFreeze = false;
        isCompleted = false;
        currentPosition = startPos;
        // Example: with startPos 0 and 30000 saved for this uri, playback resumes at 30000; a
        // nonzero startPos always wins over saved progress.
        if (currentPosition == 0 && playerConfig.savingProgress) {

            final long savedProgress = ProgressUtil.getSavedProgress(uri.toString());
            if (savedProgress > 0) {
                currentPosition = savedProgress;
            }
        }
        if (controlView != null && !iMediaPlayerListeners.contains(controlView)) {
            iMediaPlayerListeners.add(controlView);
        }
        // Without an attached controller, the first BaseVideoController already in the list is
        // adopted.
        if (controlView == null && iMediaPlayerListeners.size() > 0) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                if (iMediaPlayerListener instanceof BaseVideoController) {
                    attachMediaControl((BaseVideoController) iMediaPlayerListener);
                    break;
                }
            }
        }
        // A new WatchTimeListener is created on each play and placed first in the list.
        if (playerConfig.enableWatchTime) {
            watchTimeListener = new WatchTimeListener(this);
            if (!iMediaPlayerListeners.contains(watchTimeListener)) {
                iMediaPlayerListeners.add(0, watchTimeListener);
            }
        }
        try {
            if (TextUtils.equals(uri.getScheme(), "common")) {
                String type = uri.getHost();
                if (TextUtils.equals("remote", type)) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                            iMediaPlayerListener.startPrepare(uri);
                        }
                        // A reused, prepared player for the same remote source is simply started;
                        // otherwise the player loads the path and starts from currentPosition.
                        if (isPrepared()) {
                            LogUtils.d(TAG, "isPrepared = true " + " " +
                                    "play videoPath->" + videoPath +
                                    " startActivity position->" + currentPosition);
                            mediaPlayer.start();
                        } else {
                            LogUtils.d(TAG, "isPrepared = false " +
                                    " play videoPath->" + videoPath + " startActivity position->" + currentPosition);
                            mediaPlayer.play(videoPath, currentPosition);

                        }
                    }
                } else if (TextUtils.equals("assert", type)) {
                    String path = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(path)) {
                        // Asset and local sources are prepared asynchronously, and currentPosition
                        // is not passed to the player for them.
                        AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd(path);
                        final RawDataSourceProvider source = new RawDataSourceProvider(assetFileDescriptor);
                        mediaPlayer.setDataSource(source);
                        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                            //notify outside
                            iMediaPlayerListener.startPrepare(uri);
                        }
                        mediaPlayer.prepareAsync();
                    }
                } else if (TextUtils.equals(type, "local")) {
                    String filePath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(filePath)) {
                        mediaPlayer.setDataSource(filePath, null);
                        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                            //notify outside
                            iMediaPlayerListener.startPrepare(uri);
                        }
                        mediaPlayer.prepareAsync();
                    }
                }
            } else {
                // Any scheme other than "common" is reported as error -99. An unknown host under
                // "common" does nothing.
                if (mediaPlayer != null) {
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        //notify outside
                        iMediaPlayerListener.onError(-99, "不支持的播放URI");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            if (mediaPlayer != null) {
                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    //notify outside
                    iMediaPlayerListener.onError(-99, e.getMessage());
                }
            }
        }

    }

    /**
     * Always a clean start, so a new player is created even for the same source.
     */
    @Override
    public void play(Uri uri, Long startPos) {
        play(uri, startPos, true);
    }


    /**
     * Does nothing after release, because release clears the uri.
     */
    @Override
    public void play() {
        if (mVideoUri != null) {
            play(mVideoUri);
        }
    }

    /**
     * Starts at 0, or at saved progress when progress saving is on.
     */
    @Override
    public void play(Uri uri) {
        play(uri, Long.valueOf(0));
    }

    /**
     * Prepares a source ahead of play without adding a display. A new player is created only when
     * there is none or when its source differs. Without saved progress, the start position is
     * whatever currentPosition already holds.
     */
    @Override
    public void preLoad(Uri uri) {
        if (uri == null) {
            return;
        }
        if (iMediaIntercept != null && iMediaIntercept.interceptPreVideo(uri)) {
            return;
        }
        LogUtils.d(TAG, "preLoad--> " + VideoUrlUtils.convertUrlToPath(uri));
        if (mediaPlayer == null || !TextUtils.equals(VideoUrlUtils.convertUrlToPath(uri), mediaPlayer.getDataSource())) {
            isPrepared = false;
            initPlayer();
        }
        setVideoUri(uri);
        if (mediaPlayer != null) {
            if (playerConfig.savingProgress) {
                final long savedProgress = ProgressUtil.getSavedProgress(uri.toString());
                if (savedProgress > 0) {
                    currentPosition = savedProgress;
                }
            }
            mediaPlayer.preLoad(VideoUrlUtils.convertUrlToPath(uri), currentPosition);
        }

    }

    /**
     * Lets listeners act before a new player is initialised.
     */
    private void onBeforeInitPlayer() {
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onBeforeInitPlayer();
            }
        }
    }

    /**
     * An existing player is released first, which stops it, clears the uri and marks it
     * unprepared. If the config supplies a player, that same instance is released and initialised
     * again. bindVideoView connects the player's callbacks to this view.
     */
    void initPlayer() {
        LogUtils.d(TAG, "initPlayer--> " + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (mediaPlayer != null) {
            release();
            mediaPlayer = creatPlayer();
        } else {
            mediaPlayer = creatPlayer();
        }
        onBeforeInitPlayer();
        mediaPlayer.initPlayer(getContext(), playerConfig);
        mediaPlayer.bindVideoView(this);
        if (!playerConfig.disableAudioFocus) {
            mAudioManager = (AudioManager) getContext().getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            mAudioFocusHelper = new AudioFocusHelper();
        }
        if (playerConfig.mutePlay) {
            setMute(true);
        }
    }

    /**
     * Puts the render view at index 0 of the container, behind any other children, centred either
     * filling the container or wrapping its content. It is detached from any old parent first,
     * because a view can have only one parent.
     */
    private void addDisplay() {
        this.renderView = mediaPlayer.getRenderView(getContext());
        if (renderView != null) {
            //设置比例
            renderView.setAspectRatio(playerConfig.aspectRatio);
            // Surface events from the render view arrive at this view's surface callbacks.
            renderView.addRenderCallback(this);
            FrameLayout.LayoutParams params;
            if (playerConfig.forceMatchParent) {
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            } else {
                params =
                        new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;
            final ViewGroup vp = (ViewGroup) renderView.getView().getParent();
            if (vp != null) {
                vp.removeView(renderView.getView());
            }
            mPlayerContainer.setBackgroundColor(playerConfig.videoBackgroundColor);
            mPlayerContainer.addView(renderView.getView(), 0, params);

        }


    }


    /**
     * Returns the config's player if one is set, otherwise a new QkPlayer.
     */
    private AbstractPlayer creatPlayer() {
        AbstractPlayer abstractPlayer;
        if (playerConfig.mAbstractPlayer != null) {
            abstractPlayer = playerConfig.mAbstractPlayer;
        } else {
            abstractPlayer = new QkPlayer();
        }
        return abstractPlayer;

    }

    /**
     * Returns 0 without a player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return mediaPlayer.getBufferedPercentage();
        }
        return 0;
    }

    /**
     * Judged only from the activity's requested orientation: landscape or reverse landscape counts
     * as full screen, whatever parent the container has.
     */
    @Override
    public boolean isFullScreen() {
        return getContext() != null && (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * With auto-rotate on, a short lock stops the sensor listener from undoing the manual switch
     * at once. Full screen goes to portrait, anything else to landscape.
     */
    @Override
    public void toggleFullScreen() {
        if (playerConfig.mAutoRotate) {
            lockOrientationTransitory();
        }
        if (isFullScreen()) {
            switchScreenOrientation(1);
        } else {
            switchScreenOrientation(2);
        }
    }

    /**
     * Only stops sensor-driven switches; manual toggling still works.
     */
    @Override
    public void setLock(boolean lock) {
        isLockFullScreen = lock;
    }

    @Override
    public boolean getLockState() {
        return isLockFullScreen;
    }

    /**
     * The previous controller is reset and removed before the new one is added, so only one
     * controller is registered at a time.
     */
    @Override
    public void attachMediaControl(BaseVideoController mediaController) {
        detachMediaControl();
        this.controlView = mediaController;
        addMediaPlayerListener(controlView);
        mediaController.setMediaControl(this);

    }

    /**
     * Resets the controller's view, then removes it from the listener list.
     */
    @Override
    public void detachMediaControl() {
        if (controlView != null) {
            controlView.resetView();
            removeMediaPlayerListener(controlView);
            controlView = null;
        }
    }

    /**
     * Adds the listener only if the list does not already contain it.
     */
    @Override
    public void addMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        if (!iMediaPlayerListeners.contains(iMediaPlayerListener)) {
            //notify outside
            iMediaPlayerListeners.add(iMediaPlayerListener);
        }

    }

    /**
     * Replaces any earlier intercept; null turns interception off.
     */
    @Override
    public void setMediaIntercept(IMediaIntercept iMediaIntercept) {
        this.iMediaIntercept = iMediaIntercept;
    }

    /**
     * The uri is copied because release clears it, and the video then plays with a new player from
     * position 0 or from saved progress.
     */
    @Override
    public void replay() {
        isTryPause = false;
        Uri bakFilePath = mVideoUri;
        release();
        currentPosition = 0;

        play(bakFilePath);
    }

    /**
     * Returns the map as stored, or null when none was set.
     */
    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        return mDefinitionMap;
    }

    /**
     * Stores the map as given; switchDefinition reads it later.
     */
    public void setDefinitionData(LinkedHashMap<String, String> definitionData) {
        mDefinitionMap = definitionData;
    }

    /**
     * Finds the named definition. If its path differs from the current one and is not empty, the
     * current position is kept and the video is played with a new player from there. Example:
     * playing the "SD" path at 40000 and switching to "HD" plays the HD path from 40000. Unknown
     * names do nothing.
     */
    @Override
    public void switchDefinition(String definitionName) {
        if (mDefinitionMap != null) {
            Iterator<String> iterator = mDefinitionMap.keySet().iterator();
            String definition;
            while (iterator.hasNext()) {
                definition = iterator.next();
                if (TextUtils.equals(definitionName, definition)) {
                    String videoPath = mDefinitionMap.get(definition);
                    String existPath = VideoUrlUtils.convertUrlToPath(mVideoUri);
                    if (!TextUtils.equals(videoPath, existPath)) {
                        if (TextUtils.isEmpty(videoPath)) {
                            return;
                        }
                        Uri url = VideoUrlUtils.convertRemoteUrl(videoPath);
                        long playPosition = 0;
                        if (mediaPlayer != null) {
                            playPosition = getCurrentPosition();
                            pause();
                            release();
                        }
                        play(url, playPosition);
                    }
                    break;
                }

            }
        }

    }

    /**
     * Restarts the same uri with a new player from the last known position; both are copied before
     * release clears them. After completion that position is 0.
     */
    @Override
    public void retry() {
        isTryPause = false;
        Uri bakFilePath = mVideoUri;
        long bakPosition = currentPosition;
        release();

        play(bakFilePath, bakPosition);
    }

    /**
     * Adds all entries without the duplicate check of addMediaPlayerListener, so a listener added
     * twice receives each event twice.
     */
    @Override
    public void addMediaPlayerListeners(List<IMediaPlayerListener> iMediaPlayerListener) {
        iMediaPlayerListeners.addAll(iMediaPlayerListener);
    }

    /**
     * Returns the live list, so any change to it changes which listeners get events.
     */
    @Override
    public ArrayList<IMediaPlayerListener> getMediaPlayerListeners() {
        return iMediaPlayerListeners;
    }

    /**
     * Removes the listener from the event list.
     */
    public void removeMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        iMediaPlayerListeners.remove(iMediaPlayerListener);
    }

    /**
     * Empties the list, including the controller and watch-time listener.
     */
    void resetAllMediaPlayerListener() {
        iMediaPlayerListeners.clear();
    }


    /**
     * Only remembers the holder; the surface reaches the player through bindSurfaceToMediaPlayer.
     */
    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        LogUtils.d("QkVideoView", "surfaceCreated  ");
        isSurfaceDestroy = false;
        mSurfaceHolder = holder;
    }

    /**
     * Size changes are only logged.
     */
    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        LogUtils.d(TAG, "onSurfaceTextureSizeChanged");
    }


    /**
     * Same value as getVideoUri.
     */
    @Override
    public Uri getPlayUri() {
        return mVideoUri;
    }

    /**
     * Detaches the player's display while leaving playback as it is.
     */
    private void releaseWithoutStop() {

        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }

    }

    /**
     * Only records the state; the player is not stopped here.
     */
    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
        LogUtils.d(TAG, "onSurfaceDestroyed");
        isSurfaceDestroy = true;
    }

    /**
     * Wraps the holder's SurfaceTexture in a new Surface for the player.
     */
    @Override
    public void bindSurfaceToMediaPlayer(@NonNull IRenderView.ISurfaceHolder holder) {
        if (mediaPlayer != null & holder.getSurfaceTexture() != null) {
            mediaPlayer.setSurface(new Surface(holder.getSurfaceTexture()));
        }

    }


    /**
     * Sets or clears FLAG_FULLSCREEN on the window. On Lollipop and later, full screen also uses
     * the immersive flags; otherwise the layout-stable and layout-fullscreen flags keep the
     * content laid out behind a visible status bar.
     */
    void setUiFlags(Activity activity, Boolean isFullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int uiOptions = isFullScreen ? getFullscreenUiFlags()
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }

    }


    /**
     * On Jelly Bean and later the set includes hiding the navigation and status bars with sticky
     * immersive mode; on older versions only low profile and hidden navigation are used.
     */
    private int getFullscreenUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /**
     * AudioFocus
     */
    public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Starts at the int default 0, which differs from AUDIOFOCUS_GAIN, so the first request
         * always asks the system.
         */
        private int currentFocus;

        /**
         * Returns true at once when focus is already held. Focus is requested for the music
         * stream, and the local state changes only when the request is granted.
         */
        public final boolean requestFocus() {
            if (currentFocus == AudioManager.AUDIOFOCUS_GAIN) {
                return true;
            }
            if (mAudioManager == null) {
                return false;
            }
            LogUtils.d(TAG, "requestFocus-->");
            int request =
                    DDVideoView.this.mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == request) {
                currentFocus = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            return false;
        }

        /**
         * Marks focus as lost before asking, so the next requestFocus asks the system again even
         * if abandoning fails.
         */
        public final boolean abandonFocus() {
            if (mAudioManager == null) {
                return false;
            }
            LogUtils.d(TAG, "abandonFocus-->");
            currentFocus = AudioManager.AUDIOFOCUS_LOSS;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        }


        /**
         * A change equal to the stored state is ignored. Ducking lowers the volume to 0.1 unless
         * muted, loss pauses playback, and gain restores full volume only while playing and not
         * muted. Regaining focus does not restart a paused video. The pause on loss also abandons
         * focus, which sets the stored state to LOSS.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (this.currentFocus != focusChange) {
                this.currentFocus = focusChange;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (isPlaying() && !isMute) {
                            DDVideoView.this.mediaPlayer.setVolume(0.1F, 0.1F);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LogUtils.d(TAG, "焦点丢失-->");
                        if (isPlaying()) {
                            DDVideoView.this.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        if (mediaPlayer != null && isPlaying() && !isMute) {
                            mediaPlayer.setVolume(1.0F, 1.0F);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
