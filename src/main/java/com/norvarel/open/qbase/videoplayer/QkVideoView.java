/*
 * Hosts a video player inside a FrameLayout and routes all of its events. It creates an
 * AbstractPlayer from PlayerConfig or falls back to QkPlayer, places the player's IRenderView and
 * an optional BaseVideoController in an inner container, and forwards every player callback to a
 * list of IMediaPlayerListeners. Sources are "common" URIs whose host picks remote, asset or local
 * loading. Flags such as isPrepared, isFreeze, isTryPause and isPlayingOnPause link the player
 * callbacks to the lifecycle entry points onPause, onResume and onDestroy. Full screen moves the
 * inner container into the window's decor view, and either toggleFullScreen or the orientation
 * sensor drives it.
 */
package com.norvarel.open.qbase.videoplayer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class QkVideoView extends FrameLayout implements PlayerEventListener, IMediaPlayerControl, IRenderView.IRenderCallback {

    public static final int NOT_SET_POSITION = -1;
    private final String TAG = "QkVideoView";

    /**
     * Null until initPlayer creates it, and set back to null by release. Most public methods go
     * through isPrepared(), which also needs this to be non-null.
     */
    private AbstractPlayer mediaPlayer;
    /**
     * Obtained from the player in addDisplay. Its view is inserted at index 0 of mPlayerContainer,
     * so a controller added to the same container draws above the video.
     */
    private IRenderView renderView;
    /**
     * Inner container that holds the render view and usually the controller. This is the view that
     * moves to the decor view for full screen or to another panel, while QkVideoView itself stays
     * in its layout slot.
     */
    private FrameLayout mPlayerContainer;
    /**
     * Every player event is delivered to these listeners in list order. play() can insert a
     * WatchTimeListener at index 0 so it sees events first. destroy swaps in a new empty list.
     */
    private ArrayList<IMediaPlayerListener> iMediaPlayerListeners = new ArrayList<>();
    /**
     * The attached controller is also registered as a listener, so it receives the same events as
     * any other listener.
     */
    @Nullable
    private BaseVideoController controlView;
    /**
     * Replaced with a new instance on every play() while enableWatchTime is set. getWatchTime
     * returns 0 while it is null.
     */
    @Nullable
    private WatchTimeListener watchTimeListener;
    /**
     * Set on the first rendered frame, passed to onPerformDestroy in destroy, then cleared.
     */
    private boolean havePlayed;
    /**
     * Records a pause() made while nothing was playing. onPrepared applies it once; start, reset,
     * replay and retry drop it.
     */
    private boolean isTryPause;
    /**
     * Set through setLock. While true, the orientation listener ignores every sensor event.
     */
    private boolean isLockFullScreen;
    @Nullable
    private LinkedHashMap<String, String> mDefinitionMap;  // 清晰度
    private boolean isValid = true;// 当前的视频是否有效，默认为true
    /**
     * True for about one second after a rotation, so further sensor events are ignored in that
     * window. It is cleared by lockRunnable, by onFirstFrameStart and by stop.
     */
    private boolean isLockOrientation;
    /**
     * Tracks whether the render surface has been destroyed; set by onSurfaceCreated and
     * onSurfaceDestroyed.
     */
    private boolean isSurfaceDestroy;
    /**
     * release sets this back to -1.
     */
    private int videoPositionAtList = -1; // 当前视频在所在列表的位置，由外部传入

    /**
     * Handle to the fixed-rate position task. It is cancelled before each new schedule, so at most
     * one task is active.
     */
    @Nullable
    private ScheduledFuture future;

    /**
     * Last holder received in onSurfaceCreated; release frees its SurfaceTexture.
     */
    @Nullable private IRenderView.ISurfaceHolder mSurfaceHolder;

    /**
     * Starts with defaults and is never null, because setPlayerConfig ignores null.
     */
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();

    /**
     * Current source in the "common" URI form. release clears it, so callers that release and then
     * play again copy it first.
     */
    @Nullable
    private Uri mVideoUri;

    /**
     * Optional hook that can veto play, preload or orientation changes, or supply a different
     * parent for the controller.
     */
    @Nullable
    private IMediaIntercept iMediaIntercept;

    public int getVideoPositionAtList() {
        return videoPositionAtList;
    }

    public void setVideoPositionAtList(int videoPositionAtList) {
        this.videoPositionAtList = videoPositionAtList;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public QkVideoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors end here. The container fills this view, and later children go into
     * the container rather than into this view directly.
     */
    private void initView() {

        mPlayerContainer = new FrameLayout(getContext());

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPlayerContainer, params);
    }

    public void setVideoUri(Uri videoUri) {
        this.mVideoUri = videoUri;
    }

    /**
     * Builds a URI with scheme "common", host "assert" and the asset path in the "path" query
     * parameter; play() routes it to the asset branch.
     */
    public void setAssertPath(String assertPath) {
        this.mVideoUri = Uri.parse("common://assert?path=" + assertPath);
    }

    public Uri getVideoUri() {
        return this.mVideoUri;
    }

    /**
     * Logs the error, forwards it to every listener, and always returns true.
     */
    @Override
    public boolean onError(int what, String extra) {

        LogUtils.e(TAG, "p1-->" + what + "  p2->" + extra);
        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
            iMediaPlayerListener.onError(what, extra);
        }
        return true;
    }

    /**
     * Set only when non-looping playback completes. stop() then skips saving progress, and
     * isPlayComplete reports the flag. play and destroy clear it.
     */
    private boolean isCompleted;

    @Override
    public void onCompletion() {

        LogUtils.d(TAG, "onCompletion--> " + (mVideoUri == null ? "" : mVideoUri.toString()));

        // With looping on, isCompleted stays false and the screen stays on.
        if (!playerConfig.isLooping) {
            isCompleted = true;
            setKeepScreenOn(false);
        }

        // Saved progress for this URI is erased, so the next play of the same URI starts at 0
        // instead of near the end.
        if (playerConfig.savingProgress && mVideoUri != null)
            ProgressUtil.clearSavedProgressByUrl(mVideoUri.toString());

        if (iMediaPlayerListeners != null && mediaPlayer != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onCompletion();
            }
        }
        // Cleared after the listeners run, so a retry after completion starts from the beginning.
        currentPosition = 0;
    }

    @Override
    public void onInfo(int what, int extra) {

        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onInfo(what, extra);
            }
        }
    }

    /**
     * Uri.encode keeps characters such as '&' or '?' in the path from splitting the query;
     * getQueryParameter in play() decodes it back.
     */
    public void setVideoPath(String videoPath) {
        this.mVideoUri = Uri.parse("common://remote?path=" + Uri.encode(videoPath));
    }

    @Override
    public void onPrepared() {

        LogUtils.d(TAG, "onPrepared->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        isPrepared = true;

        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onPrepared();
            }
        }

        if (!isFreeze) {
            if (isTryPause) {
                pause();
                isTryPause = false;
            }
        } else {
            pause();
        }
    }

    /**
     * Cancels any running ticker, then runs updatePositionIfPlaying on the shared executor, first
     * at once and then every scheduleInterval ms. An interval of 500 gives two checks per second;
     * Integer.MAX_VALUE turns the ticker off.
     */
    private void sendPlayPosition() {
        cancelSendSchedule();
        if (playerConfig.scheduleInterval != Integer.MAX_VALUE)
            future = QkPlayerThreadPool.getInstance().getScheduleExecutor().scheduleAtFixedRate(() -> updatePositionIfPlaying(), 0L, playerConfig.scheduleInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Kept in a field so that cancelSendSchedule can remove the same posted instance with
     * removeCallbacks.
     */
    private final Runnable updatePositionRunnable = QkVideoView.this::notifyPlayDuration;

    /**
     * Runs on the executor thread. It only checks state and posts notifyPlayDuration to the UI
     * thread, which skips the post while duration or position is still 0. Exceptions are caught
     * because an exception escaping a scheduleAtFixedRate task cancels every later run.
     */
    final void updatePositionIfPlaying() {
        try {
            if (mediaPlayer != null && isPrepared && isPlaying()) {

                if (mediaPlayer.getDuration() > 0 && mediaPlayer.getCurrentPosition() > 0) {
                    QkVideoView.this.post(updatePositionRunnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstFrameStart() {

        LogUtils.d(TAG, "onFirstFrameStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        havePlayed = true;
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onFirstFrameStart();
            }
        }

        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.requestFocus();
        }

        if (playerConfig.mAutoRotate) {
            isLockOrientation = false;
            orientationEventListener.enable();
        }

        setKeepScreenOn(true);

        sendPlayPosition();
    }

    @Override
    public void onLoadStart(int what) {

        LogUtils.d(TAG, "onLoadStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onLoadStart(what);
            }
        }
    }

    @Override
    public long getWatchTime() {
        return watchTimeListener == null ? 0 : watchTimeListener.getUserWatchTime();
    }

    @Override
    public void onLoadEnd(int what) {

        LogUtils.d(TAG, "onLoadEnd->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onLoadEnd(what);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        LogUtils.d(TAG, "onVideoSizeChanged->" + (mVideoUri == null ? "" : mVideoUri.toString() + "width->" + width + " height->" + height));
        if (renderView != null) {
            renderView.setVideoSize(width, height);
            // With calculateMatch, the width/height ratios of the video and of this view are
            // compared. A gap under 0.15 selects mode 1; otherwise the configured aspectRatio is
            // used. Example: a 1280x720 video gives 1.778 and a 1080x600 view gives 1.8; the gap
            // of 0.022 selects 1. A 1080x1920 view gives 0.5625, so the configured ratio is used.
            if (playerConfig.calculateMatch) {
                float videoRate = (float) width / height;
                LogUtils.d(TAG, "videoRate->" + videoRate);
                float viewRate = (float) QkVideoView.this.getWidth() / QkVideoView.this.getHeight();
                if (Math.abs(viewRate - videoRate) < 0.15) {
                    renderView.setAspectRatio(1);
                } else {
                    renderView.setAspectRatio(playerConfig.aspectRatio);
                }

                LogUtils.d(TAG, "viewRate->" + viewRate);
            } else {
                renderView.setAspectRatio(playerConfig.aspectRatio);
            }
            // Layout is requested again so the render view is remeasured with the new size and
            // ratio.
            QkVideoView.this.requestLayout();
        }
    }

    @Override
    public void onSeekStart() {

        LogUtils.d(TAG, "onSeekStart->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onSeekStart();
            }
        }

    }

    @Override
    public void onSeekLoadComplete(boolean reduceTime) {

        LogUtils.d(TAG, "onSeekLoadComplete->" + (mVideoUri == null ? "" : mVideoUri.toString()));
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onSeekLoadComplete(reduceTime);
            }
        }
    }

    @Override
    public void onReplay(boolean isFreeStart) {
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onReplay(isFreeStart);
            }
        }
    }

    @Override
    public void onReportJsonData(JSONObject jsonObject) {
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onReportJsonData(jsonObject);
            }
        }
    }

    @Override
    public void start() {
        if (iMediaIntercept != null && mVideoUri != null && iMediaIntercept.interceptPlay(mVideoUri)) {
            if (iMediaPlayerListeners != null) {
                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    iMediaPlayerListener.onInterceptPlay();
                }
            }
        } else {
            isTryPause = false;
            if (isPrepared()) {

                LogUtils.d(TAG, "start-->" + (mVideoUri == null ? "" : mVideoUri.toString()));
                mediaPlayer.start();

                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    iMediaPlayerListener.onResumeStart();
                }

                if (mAudioFocusHelper != null)
                    mAudioFocusHelper.requestFocus();
                setKeepScreenOn(true);
            }
        }
    }

    @Override
    public AbstractPlayer getMediaPlayer() {
        return mediaPlayer;
    }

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

            setKeepScreenOn(false);
        } else {
            isTryPause = true;
        }
    }

    /**
     * 方向传感器 使用 and 多媒体控制器全屏按钮使用
     */

    public static final int ORIENTATION_RIGHT_START = 70;

    /**
     * Degree bounds for values from OrientationEventListener: 70 to 90 selects reverse landscape,
     * and the checks are inclusive at both ends.
     */
    public static final int ORIENTATION_RIGHT_END = 90;

    /**
     * Readings of 340 or more count as top side up, which selects portrait. Readings from 0 to 69
     * fall in no range and are ignored.
     */
    public static final int ORIENTATION_TOP = 340;

    /**
     * Together with ORIENTATION_LEFT_START, this bounds the range 260 to 280 that selects
     * landscape.
     */
    public static final int ORIENTATION_LEFT_END = 280;

    public static final int ORIENTATION_LEFT_START = 260;


    /**
     * Removing the pending runnable first means each new rotation restarts the one-second window
     * instead of leaving an earlier, shorter one in place.
     */
    private void releaseOrientation() {

        removeCallbacks(lockRunnable);
        postDelayed(lockRunnable, 1000);
    }

    // orientation: 1 竖屏, 2 横屏, 3 反向横屏, 其他值在竖屏与横屏之间切换
    private void switchScreenOrientation(int orientation) {

        // The context is cast to Activity in every branch, so this view works only when it is
        // hosted directly in an Activity.
        if (getContext() == null) return;

        // Portrait only leaves full screen when a landscape orientation is currently requested.
        // The landscape branches do nothing when that orientation is already requested, so
        // repeated sensor events do not re-add the container.
        if (orientation == 1) {
            if (isFullScreen()) {
                LogUtils.d(TAG, "旋转屏幕1");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            }
        } else if (orientation == 2) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LogUtils.d(TAG, "旋转屏幕2");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }

        } else if (orientation == 3) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                LogUtils.d(TAG, "旋转屏幕3");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                setScreenFull(true);
            }

        } else {
            // Any other value toggles: if portrait is not requested it is requested, otherwise
            // landscape is requested.
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }
        }
    }

    /**
     * Entering full screen detaches the container from its current parent and adds it to the decor
     * view over the whole window; leaving puts it back inside this view. The window flags are then
     * updated and listeners are told the new state.
     */
    private void setScreenFull(boolean enableFullScreen) {

        if (enableFullScreen) {
            ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();
            if (parent != null)
                parent.removeView(mPlayerContainer);

            ViewGroup contentView = (ViewGroup) (((Activity) getContext()).getWindow().getDecorView());


            contentView.addView(mPlayerContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();

            if (parent != null)
                parent.removeView(mPlayerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mPlayerContainer, params);
        }
        setUiFlags((Activity) getContext(), enableFullScreen);

        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners)
                iMediaPlayerListener.onFullScreenChange(enableFullScreen);
        }
    }

    /**
     * Returns the container to this view after it was moved to the decor view or to another panel;
     * nothing happens if it is already here.
     */
    public void backToLateParent() {
        ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();
        if (parent != QkVideoView.this) {
            parent.removeView(mPlayerContainer);
            QkVideoView.this.addView(mPlayerContainer, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Moves the container, with the render view and any controller inside it, into the given
     * group, taking it off its current parent first.
     */
    public void attachToOtherPanel(ViewGroup viewGroup) {
        ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();
        parent.removeView(mPlayerContainer);
        viewGroup.addView(mPlayerContainer, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Listeners are notified before any state changes.
     */
    public void onPause() {
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onMediaOnPause();
            }
        }
        // When prepared, the view records whether onResume should start again. With
        // recordPlayingState it uses the real playing flag; otherwise it always resumes. It then
        // stores the position, pauses and stops the sensor. When not prepared, isFreeze makes
        // onPrepared pause immediately. The ticker is cancelled in both cases.
        if (isPrepared) {
            if (playerConfig.recordPlayingState) {
                savePlayerState();
            } else {
                isPlayingOnPause = true;
            }
            currentPosition = mediaPlayer.getCurrentPosition();
            pause();
            if (playerConfig.mAutoRotate) {
                orientationEventListener.disable();
            }
        } else {
            LogUtils.d(TAG, "播放器没有prepare完成");
            isFreeze = true;
        }
        cancelSendSchedule();
    }

    public void onResume() {

        LogUtils.d(TAG, "onResume  " + (mVideoUri == null ? "" : mVideoUri.toString()));

        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onMediaOnResume();
            }
        }
        // A frozen view resumes by starting the prepared player with its ticker and sensor. If it
        // never finished preparing, play() runs again from mVideoUri with a new player.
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
        } else if (isPrepared) {
            // Restores what onPause recorded: start if it was playing (or always, without
            // recordPlayingState), otherwise keep it paused.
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

    /**
     * Lifecycle alias for destroy.
     */
    public void onDestroy() {
        destroy();
    }

    /**
     * Stores whether the player is playing at this moment; onResume reads it to decide between
     * start and pause.
     */
    private void savePlayerState() {
        if (mediaPlayer != null) {
            isPlayingOnPause = mediaPlayer.isPlaying();
        }
    }

    @Override
    public void stop() {

        // Progress is saved under the URI string only when prepared, saving is on and playback has
        // not completed. That value is what play and preLoad read back.
        if (isPrepared()) {

            if (playerConfig.savingProgress && !isCompleted && mVideoUri != null) {
                ProgressUtil.saveProgress(mVideoUri.toString(), getCurrentPosition());
            }
            LogUtils.d(TAG, "stop-->" + (mVideoUri == null ? "" : mVideoUri.toString()));
            mediaPlayer.stop();

            setKeepScreenOn(false);

            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.abandonFocus();
            }
        }

        // The sensor part runs even when the player was never prepared.
        if (playerConfig.mAutoRotate) {
            orientationEventListener.disable();
            isLockOrientation = false;
            removeCallbacks(lockRunnable);
        }
    }

    /**
     * Most flags are read when they are used, so a change takes effect the next time the relevant
     * code reads it.
     */
    public void setPlayerConfig(PlayerConfig playerConfig) {
        if (playerConfig != null)
            this.playerConfig = playerConfig;
    }

    @NonNull
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /**
     * 旋转锁 用于锁住旋转
     */
    private Runnable lockRunnable = new Runnable() {
        // Ends the temporary orientation lock started by lockOrientationTransitory.
        @Override
        public void run() {
            isLockOrientation = false;
        }
    };

    /**
     * Called before every sensor-driven or manual switch, so sensor events in the next second
     * cannot undo the rotation just requested.
     */
    void lockOrientationTransitory() {
        isLockOrientation = true;
        releaseOrientation();
    }

    /**
     * 重置状态
     */
    @Override
    public void reset() {

        // Order matters. The ticker stops first. stop() then saves progress while the player can
        // still report its position, and only after that is the player reset. The render view is
        // removed so that addDisplay can add it again later.
        cancelSendSchedule();
        stop();
        isTryPause = false;
        currentPosition = 0;
        if (mediaPlayer != null)
            mediaPlayer.reset();

        if (renderView != null && renderView.getView() != null)
            mPlayerContainer.removeView(renderView.getView());
    }

    /**
     * 释放操作
     */
    @Override
    public void destroy() {
        // The report is read before release stops and frees the player.
        JSONObject jsonObject = mediaPlayer == null ? null : mediaPlayer.getPlayerSDKReport();
        // release clears the player and URI but not the listeners. The report and onPerformDestroy
        // still reach them, and only after that are the listener list and controller dropped.
        release();
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onReportJsonData(jsonObject);
                iMediaPlayerListener.onPerformDestroy(havePlayed);
            }
        }
        havePlayed = false;
        resetAllMediaPlayerListener();
        detachMediaControl();
        isCompleted = false;
    }

    @Override
    public void release() {

        // Resets and releases the player, frees the surface texture, and clears player state and
        // the list-position data. initPlayer calls this whenever a player already exists, which is
        // why mVideoUri has to be set again afterwards.
        LogUtils.d(TAG, "release api called");

        reset();

        if (mediaPlayer != null) {
            LogUtils.d(TAG, "start release->" + VideoUrlUtils.convertUrlToPath(mVideoUri));
            mediaPlayer.release();
            LogUtils.d(TAG, "release over->" + VideoUrlUtils.convertUrlToPath(mVideoUri));
        }

        if (mSurfaceHolder != null && mSurfaceHolder.getSurfaceTexture() != null)
            mSurfaceHolder.getSurfaceTexture().release();

        mediaPlayer = null;
        isPrepared = false;
        isFreeze = false;
        mVideoUri = null;

        //重置Bean的数据
        isValid = true;
        videoPositionAtList = -1;
    }

    /**
     * Set by onPrepared. It is cleared by release and whenever play or preLoad creates a new
     * player.
     */
    private boolean isPrepared;

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && isPrepared;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    /**
     * Runs on the UI thread after a post. State is checked again because the player may have
     * paused or been released between the post and this run. Storing currentPosition here lets
     * retry resume near the last reported point.
     */
    final void notifyPlayDuration() {
        long dur = getDuration();
        if (mediaPlayer != null && isPrepared && isPlaying() && dur > 0) {

            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                if (iMediaPlayerListeners != null) {
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        iMediaPlayerListener.updatePlayDuration(currentPosition, dur);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * cancel(true) also interrupts a tick that is running. removeCallbacks drops a tick that was
     * posted but has not run yet.
     */
    private void cancelSendSchedule() {

        if (future != null) {
            future.cancel(true);
            future = null;
        }

        removeCallbacks(updatePositionRunnable);
    }

    @Override
    public boolean isPlayComplete() {
        return isCompleted;
    }

    @Override
    public long getDuration() {
        // Returns 0 before preparation, which getProgress relies on to avoid dividing by zero.
        return isPrepared() ? (mediaPlayer.getDuration()) : 0;
    }

    @Override
    public long getCurrentPosition() {

        return isPrepared() ? (mediaPlayer.getCurrentPosition()) : 0;
    }

    @Override
    public int getProgress() {
        // Integer percentage from 0 to 100. The position is multiplied before dividing in long
        // arithmetic, so small ratios do not truncate to 0. Example: position 45000 of duration
        // 120000 gives 4500000 / 120000 = 37.
        return isPrepared() && getDuration() > 0 ? (int) (getCurrentPosition() * 100 / getDuration()) : 0;
    }

    @Override
    public void seekTo(long position) {
        LogUtils.d(TAG, "seekTo-->" + position);
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    private boolean isMute;

    @Override
    public void setMute(boolean isMute) {

        if (mediaPlayer != null) {
            this.isMute = isMute;
            float volume = this.isMute ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void play(Uri uri, Long position, boolean forceCreatePlayer) {

        // A null context or URI returns before anything changes.
        if (getContext() == null || uri == null) return;

        LogUtils.d(TAG, "play-->" + VideoUrlUtils.convertUrlToPath(uri));
        setVideoUri(uri);

        // A rejected URI stays stored as mVideoUri, but no player work happens.
        if (iMediaIntercept != null && mVideoUri != null && iMediaIntercept.interceptPlay(mVideoUri)) {

            if (iMediaPlayerListeners != null) {
                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    iMediaPlayerListener.onInterceptPlay();
                }
            }
        } else {

            // A new player is created when none exists, when creation is forced, or when the
            // current player's data source differs from this URI's path. Otherwise a player
            // already prepared by preLoad is reused. Example: preLoad(A) followed by play(A, 0L,
            // false) reuses it, while play(B, 0L, false) creates a new one.
            if ((mediaPlayer == null || forceCreatePlayer) || !TextUtils.equals(VideoUrlUtils.convertUrlToPath(uri), mediaPlayer.getDataSource())) {
                if (!forceCreatePlayer) {
                    String debugStr = "";
                    if (mediaPlayer == null)
                        debugStr = "mediaPlayer=null";
                    else
                        debugStr = "want to play:" + VideoUrlUtils.convertUrlToPath(uri) + ";but mediaPlayer.getDataSource=" + mediaPlayer.getDataSource();
                    LogUtils.d(TAG, "maybe: has preload, but can not use!" + debugStr);
                }

                // initPlayer releases the old player, which clears mVideoUri, so the URI is stored
                // again. The new player starts unprepared.
                initPlayer();
                setVideoUri(uri);
                isPrepared = false;
            }
            // Freeze and completion flags are cleared because a new playback session begins here.
            addDisplay();
            isFreeze = false;
            isCompleted = false;
            currentPosition = position;
            // An explicit non-zero position wins. Saved progress is used only when the requested
            // position is 0, saving is on and the stored value is above 0.
            if (currentPosition == 0 && playerConfig.savingProgress) {
                long lastPosition = ProgressUtil.getSavedProgress(uri.toString());
                if (lastPosition > 0) {
                    currentPosition = lastPosition;
                }
            }

            //设置MediaControl
            if (controlView != null && (iMediaPlayerListeners != null && !iMediaPlayerListeners.contains(controlView))) {
                iMediaPlayerListeners.add(controlView);
            }

            // With no controller attached, the first BaseVideoController found among the listeners
            // is attached.
            if (controlView == null && (iMediaPlayerListeners != null && iMediaPlayerListeners.size() > 0)) {
                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                    if (iMediaPlayerListener instanceof BaseVideoController) {
                        attachMediaControl((BaseVideoController) iMediaPlayerListener);
                        break;
                    }
                }
            }

            // A new WatchTimeListener is created on each play and placed first in the list, so it
            // sees events before the other listeners.
            if (playerConfig.enableWatchTime) {

                watchTimeListener = new WatchTimeListener(QkVideoView.this);
                if (iMediaPlayerListeners == null) {
                    iMediaPlayerListeners = new ArrayList<>();
                }

                if (!iMediaPlayerListeners.contains(watchTimeListener))
                    iMediaPlayerListeners.add(0, watchTimeListener);
            }

            try {

                // The host of a "common" URI selects the source. With remote, an already prepared
                // player simply starts; otherwise the player's own play loads the path at
                // currentPosition. With assert, the file is opened from the app assets and
                // prepared asynchronously. With local, the path is the data source for an
                // asynchronous prepare.
                if (TextUtils.equals(uri.getScheme(), "common")) {
                    String scheme = uri.getHost();
                    if (TextUtils.equals("remote", scheme)) {
                        String videoUri = uri.getQueryParameter("path");
                        if (!TextUtils.isEmpty(videoUri)) {

                            if (iMediaPlayerListeners != null) {
                                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                                    iMediaPlayerListener.startPrepare(uri);
                                }
                            }

                            if (isPrepared()) {
                                LogUtils.d(TAG, "isPrepared = true  play videoPath->" + videoUri + " start position->" + currentPosition);
                                mediaPlayer.start();
                            } else {
                                LogUtils.d(TAG, "isPrepared = false  play videoPath->" + videoUri + " start position->" + currentPosition);
                                mediaPlayer.play(videoUri, currentPosition);
                            }
                        }
                    } else if (TextUtils.equals("assert", scheme)) {
                        String assertUri = uri.getQueryParameter("path");
                        if (!TextUtils.isEmpty(assertUri)) {
                            AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd(assertUri);
                            RawDataSourceProvider rawDataSourceProvider = new RawDataSourceProvider(assetFileDescriptor);
                            mediaPlayer.setDataSource(rawDataSourceProvider);
                            if (iMediaPlayerListeners != null) {
                                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                                    iMediaPlayerListener.startPrepare(uri);
                                }
                            }
                            mediaPlayer.prepareAsync();
                        }
                    } else if (TextUtils.equals(scheme, "local")) {
                        String videoUri = uri.getQueryParameter("path");
                        if (!TextUtils.isEmpty(videoUri)) {
                            mediaPlayer.setDataSource(videoUri, null);
                            if (iMediaPlayerListeners != null) {
                                for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                                    iMediaPlayerListener.startPrepare(uri);
                                }
                            }
                            mediaPlayer.prepareAsync();
                        }
                    }
                } else {
                    // Any other scheme is reported to listeners as error -99, but only while a
                    // player exists.
                    if (iMediaPlayerListeners != null && mediaPlayer != null) {
                        for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                            iMediaPlayerListener.onError(-99, "不支持的播放URI");
                        }
                    }
                }
            } catch (Exception e) {
                // Failures while setting up the source, such as an asset that cannot be opened,
                // are reported as error -99 with the exception message.
                LogUtils.e(TAG, e.getMessage());
                if (iMediaPlayerListeners != null && mediaPlayer != null) {
                    for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                        iMediaPlayerListener.onError(-99, e.getMessage());
                    }
                }
            }

        }

    }

    @Override
    public void play(Uri uri, Long l) {
        play(uri, l, true);
    }

    @Override
    public void play() {
        if (mVideoUri != null)
            play(mVideoUri);
    }

    @Override
    public void play(Uri uri) {
        play(uri, Long.valueOf(0));
    }

    private long currentPosition;

    /**
     * The intercept can veto a preload. A player is created only when none exists or its data
     * source differs. The player then gets the path and currentPosition, which is replaced by
     * saved progress when there is any.
     */
    @Override
    public void preLoad(Uri uri) {

        if (uri == null || iMediaIntercept != null && iMediaIntercept.interceptPreVideo(uri))
            return;

        LogUtils.d(TAG, "preLoad--> " + VideoUrlUtils.convertUrlToPath(uri));
        if ((mediaPlayer == null) || !TextUtils.equals(VideoUrlUtils.convertUrlToPath(uri), mediaPlayer.getDataSource())) {
            isPrepared = false;
            initPlayer();
        }

        setVideoUri(uri);

        if (mediaPlayer != null) {

            if (playerConfig.savingProgress) {
                long lastPosition = ProgressUtil.getSavedProgress(uri.toString());
                if (lastPosition > 0) {
                    currentPosition = lastPosition;
                }
            }

            mediaPlayer.preLoad(VideoUrlUtils.convertUrlToPath(uri), currentPosition);
        }
    }

    /**
     * Read by onResume to choose between start and pause; onPause writes it.
     */
    private boolean isPlayingOnPause;

    /**
     * Set when onPause arrives before preparation. onPrepared then pauses, and onResume clears the
     * flag and starts or plays again.
     */
    private boolean isFreeze;

    /**
     * Listeners are told after the player object exists but before initPlayer runs on it.
     */
    private void onBeforeInitPlayer() {
        if (iMediaPlayerListeners != null) {
            for (IMediaPlayerListener iMediaPlayerListener : iMediaPlayerListeners) {
                iMediaPlayerListener.onBeforeInitPlayer();
            }
        }
    }

    /**
     * 用于初始化播放器
     * 根据 playerConfig 创建和初始化播放器
     */
    void initPlayer() {

        LogUtils.d(TAG, "initPlayer--> mVideoUri=" + (mVideoUri == null ? "null" : VideoUrlUtils.convertUrlToPath(mVideoUri)));
        // An existing player is fully released first, which also clears mVideoUri, isPrepared and
        // the render view; callers set the URI again afterwards.
        if (mediaPlayer != null) {
            release();
            mediaPlayer = creatPlayer();
        } else {
            mediaPlayer = creatPlayer();
        }

        onBeforeInitPlayer();

        // The player is initialised with the current config and given this view through
        // bindVideoView.
        mediaPlayer.initPlayer(getContext(), playerConfig);
        mediaPlayer.bindVideoView(this);

        //处理音频焦点
        if (!playerConfig.disableAudioFocus) {
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioFocusHelper = new AudioFocusHelper();
        }

        // Mute is applied only now, because setMute does nothing without a player.
        if(playerConfig.mutePlay) setMute(true);
    }

    /**
     * The render view gets the configured ratio and this view as its surface callback. It is taken
     * off any previous parent, since a reused player can return the same view. It is inserted at
     * index 0 so a controller stays above it, and either fills the container or is centred at its
     * own size.
     */
    private void addDisplay() {

        renderView = mediaPlayer.getRenderView(getContext());

        if (renderView != null) {

            renderView.setAspectRatio(playerConfig.aspectRatio);
            renderView.addRenderCallback(this);
            LayoutParams layoutParams;
            if (playerConfig.forceMatchParent)
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            else
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            ViewGroup parent = (ViewGroup) renderView.getView().getParent();
            if (parent != null) {
                parent.removeView(renderView.getView());
            }
            mPlayerContainer.setBackgroundColor(playerConfig.videoBackgroundColor);
            mPlayerContainer.addView(renderView.getView(), 0, layoutParams);
        }

    }

    /**
     * 创建播放器
     *
     * @return 创建成功的播放器
     */
    private AbstractPlayer creatPlayer() {

        // A player supplied in the config is returned as is, so that same object is used on every
        // initPlayer call.
        if (playerConfig.mAbstractPlayer != null) {
            return playerConfig.mAbstractPlayer;
        }

        return new QkPlayer();
    }

    /**
     * @return 当前缓冲的网络播放进度
     */
    @Override
    public int getBufferPercentage() {
        // Returns 0 while no player exists.
        if (mediaPlayer != null) {
            return mediaPlayer.getBufferedPercentage();
        } else {
            return 0;
        }
    }

    /**
     * Enabled on the first frame or on resume when mAutoRotate is set, and disabled on pause and
     * stop. Events are ignored while a lock is held or the intercept consumes them. Example: 345
     * selects portrait, 270 landscape, 80 reverse landscape, and 150 does nothing.
     */
    protected OrientationEventListener orientationEventListener = new OrientationEventListener(getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
            if (getContext() == null) return;

            if (isLockFullScreen || isLockOrientation) return;

            if (iMediaIntercept != null && iMediaIntercept.interceptOrientation(orientation))
                return;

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

    @Override
    public boolean isFullScreen() {
        // Full screen is judged only by the requested orientation, not by where the container
        // currently sits.
        return getContext() != null &&
                (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

    }

    @Override
    public void toggleFullScreen() {

        // Locks the sensor first, so it cannot immediately undo a manual switch.
        if (playerConfig.mAutoRotate)
            lockOrientationTransitory();
        if (isFullScreen())
            switchScreenOrientation(1);
        else
            switchScreenOrientation(2);

    }

    @Override
    public void setLock(boolean state){
            isLockFullScreen = state;
    }

    @Override
    public boolean getLockState(){
        return isLockFullScreen;
    }

    @Override
    public void attachMediaControl(BaseVideoController controller) {

        detachMediaControl();

        controlView = controller;
        addMediaPlayerListener(controlView);
        controlView.setMediaControl(QkVideoView.this);
        if (iMediaIntercept != null && iMediaIntercept.interceptControlAttachView() != null) {
            iMediaIntercept.interceptControlAttachView().addView(controlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mPlayerContainer.addView(controlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void detachMediaControl() {
        if (controlView != null) {
            controlView.resetView();

            ViewGroup parent = (ViewGroup) controlView.getParent();
            if (parent != null) {
                parent.removeView(controlView);
            }
            controlView = null;
        }
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener listener) {

        if (iMediaPlayerListeners == null) {
            iMediaPlayerListeners = new ArrayList<>();
        }

        if (!iMediaPlayerListeners.contains(listener))
            iMediaPlayerListeners.add(listener);
    }

    @Override
    public void setMediaIntercept(IMediaIntercept iMediaIntercept) {
        this.iMediaIntercept = iMediaIntercept;
    }

    @Override
    public void replay() {
        isTryPause = false;
        Uri uri = mVideoUri;
        release();
        currentPosition = 0;
        play(uri);
    }


    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        return mDefinitionMap;
    }

    public void setDefinitionData(LinkedHashMap<String, String> definitionData) {
        this.mDefinitionMap = definitionData;
    }

    @Override
    public void switchDefinition(String mDefinitionName) {

        if (mDefinitionMap != null) {
            for (String key : mDefinitionMap.keySet()) {
                if (TextUtils.equals(mDefinitionName, key)) {
                    String path = mDefinitionMap.get(key);
                    if (!TextUtils.equals(path, VideoUrlUtils.convertUrlToPath(mVideoUri)) && !TextUtils.isEmpty(path)) {
                        Uri playUri = VideoUrlUtils.convertRemoteUrl(path);
                        long position = 0;
                        if (mediaPlayer != null) {
                            position = getCurrentPosition();
                            pause();
                            release();
                        }
                        play(playUri, position);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void retry() {
        isTryPause = false;
        Uri uri = mVideoUri;
        long position = currentPosition;
        release();
        play(uri, position);
    }

    @Override
    public void addMediaPlayerListeners(List<IMediaPlayerListener> iMediaPlayerListeners) {
        if (this.iMediaPlayerListeners == null) {
            this.iMediaPlayerListeners = new ArrayList<>();
        }
        this.iMediaPlayerListeners.addAll(iMediaPlayerListeners);
    }

    @Override
    public ArrayList<IMediaPlayerListener> getMediaPlayerListeners() {
        // Returns the live list rather than a copy whenever one exists.
        return iMediaPlayerListeners == null ? new ArrayList<>() : iMediaPlayerListeners;
    }

    void resetAllMediaPlayerListener() {
        // A new list is created instead of clearing the old one, so a list fetched earlier through
        // getMediaPlayerListeners keeps its entries.
        if (iMediaPlayerListeners != null) {
            iMediaPlayerListeners = new ArrayList<>();
        }
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {

        LogUtils.d(TAG, "surfaceCreated  ");
        isSurfaceDestroy = false;
        mSurfaceHolder = holder;
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        LogUtils.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public Uri getPlayUri() {
        return mVideoUri;
    }

    /**
     * Detaches the display from the player without stopping playback.
     */
    private void releaseWithoutStop() {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
        LogUtils.d(TAG, "onSurfaceDestroyed");
        isSurfaceDestroy = true;
    }

    @Override
    public void bindSurfaceToMediaPlayer(@NonNull IRenderView.ISurfaceHolder holder) {

        if (mediaPlayer != null & holder.getSurfaceTexture() != null)
            mediaPlayer.setSurface(new Surface(holder.getSurfaceTexture()));
    }

    /**
     * Keeps the last focus state in currentFocus. This lets requestFocus skip a second request and
     * lets onAudioFocusChange ignore repeated notifications.
     */
    public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

        private int currentFocus;

        /**
         * Returns true immediately while focus is already held. Returns false without an
         * AudioManager or when the system denies the request.
         */
        public final boolean requestFocus() {

            if (currentFocus == AudioManager.AUDIOFOCUS_GAIN)
                return true;

            if (mAudioManager == null)
                return false;

            LogUtils.d(TAG, "requestFocus-->");
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                currentFocus = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            } else {
                return false;
            }
        }

        public final boolean abandonFocus() {

            if (mAudioManager == null)
                return false;
            LogUtils.d(TAG, "abandonFocus-->");
            currentFocus = 0;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (currentFocus != focusChange) {
                currentFocus = focusChange;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (isPlaying() && !isMute)
                            mediaPlayer.setVolume(0.1F, 0.1F);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LogUtils.d(TAG, "焦点丢失-->");
                        if (isPlaying())
                            pause();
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

    /**
     * Set in initPlayer unless audio focus is disabled.
     */
    private AudioManager mAudioManager;

    private AudioFocusHelper mAudioFocusHelper;



    /**
     * Toggles FLAG_FULLSCREEN on the window. On Lollipop and later it also sets system UI
     * visibility: the immersive set when entering full screen, otherwise layout-stable plus
     * layout-fullscreen so content still extends under the status bar.
     */
    void setUiFlags(Activity activity, Boolean fullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (fullScreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(winParams);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int uiFlags = fullScreen ? getFullscreenUiFlags() : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiFlags);
            }
        }
    }

    /**
     * The base flags dim the system bars and hide navigation. From Jelly Bean on, the layout,
     * fullscreen and sticky-immersive flags are added as well.
     */
    private int getFullscreenUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }
}
