/*
 * A video view that plays a media path through an embedded QkmPlayerView and lays a bottom bar
 * over it with a play/pause button, a seek bar and a time label. init builds the player first and
 * then the bar, which reads the player. startPlayback, stopPlayback and the other overrides pass
 * calls on to the player and report events to one TrdPlayerViewEventListener. Player callbacks
 * start and stop a one-second timer that copies the playback position into the seek bar while the
 * user is not dragging it. recycle destroys the player and nulls it, so each later call becomes a
 * no-op or returns a default.
 */
package com.lanmerio.wallpaper.shell.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.player.IPlayerSoService;
import com.lanmerio.wallpaper.telshow.tel.call.utils.TimeUtils;
import com.norvarel.platform.log.LogUtils;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.lanmerio.wallpaper.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class AdVideoView extends TrdPlayerView {
    public static String TAG = "AdVideoView";
    public static final String QKM_SET_AUTO_AUDIO_FOCUS      = "QKM_SET_AUTO_AUDIO_FOCUS";//设置是否自动管理焦点（true:自动管理焦点，false:不管理焦点）
    public static final String QKM_GET_IS_AUTO_AUDIO_FOCUS   = "QKM_GET_IS_AUTO_AUDIO_FOCUS";//获取是否自动管理焦点
    public static final String QKM_REQUEST_AUDIO_FOCUS       = "QKM_REQUEST_AUDIO_FOCUS";//手动获取焦点
    public static final String QKM_RELEASE_AUDIO_FOCUS       = "QKM_RELEASE_AUDIO_FOCUS";//手动释放焦点
    public static final String QKM_MUTE                      = "QKM_MUTE";//静音
    public static final String QKM_UNMUTE                    = "QKM_UNMUTE";//解除静音
    public static final String QkmSetVerion                  = "QkmSetVerion";// 设置兼容性
    public static final String QKM_GET_PLAY_DATA             = "QKM_GET_PLAY_DATA";//获取播放数据
    public static final String QKM_GET_SDK_REPORT            = "QKM_GET_SDK_REPORT";//获取Sdk上报数据


    /**
     * Views of the bottom bar and the player, all built in init; qkmPlayerView becomes null after
     * recycle, which every public method checks.
     */
    ImageView                           mIvAction;
    SeekBar                             mSeekBar;
    TextView                            mTvTimeTips;
    LinearLayout                        mLlBottomContainer;
    QkmPlayerView                       qkmPlayerView;
    TrdPlayerViewEventListener          trdPlayerViewEventListener;

    /**
     * mPath is set by setVideoPath and read only by startPlayback, which does nothing to the
     * player while it is null or empty.
     */
    private String              mPath;
    private int                 mVideoDuration;
    /**
     * Position saved by stopPlayback and passed back to the player on the next startPlayback, so a
     * stop then start resumes where playback left off.
     */
    private long                mCurrentLocation    = 0;
    /**
     * True while the user's finger is on the seek bar, so the timer does not move the thumb out
     * from under the drag.
     */
    private boolean             mIsTracking;
    /**
     * Handle of the running progress timer; cancelProgressDis disposes it, and
     * setBackgroundProgress replaces it.
     */
    private Disposable          mProgressDis;


    public AdVideoView(@NonNull Context context) {
        super(context);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bar is built second because initBottomContainerBar returns early while qkmPlayerView is
     * null and reads the player in its click and seek handlers.
     */
    @Override
    protected void init(@NonNull Context context) {
        initVideoView(context);
        initBottomContainerBar(context);
    }

    private void initVideoView(@NonNull Context context) {
        // Native player libraries are loaded through the service before the player view is
        // created.
        QKServiceManager.get(IPlayerSoService.class).loadPlayerAllSo();
        qkmPlayerView = new QkmPlayerView(context);
        // Playback does not loop and is filled to the parent; the log level is 3 in debug builds
        // and 88 otherwise.
        qkmPlayerView.QkmSetVerion(15).QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(50)
                .QkmInitPlayer("cpc");
        //设置投放类型为cpc价格类型
        qkmPlayerView.QkmSetExtraInfo("cpc");

        // Player errors are sent to the listener with the error code as a string, for example code
        // 1 gives "1".
        qkmPlayerView.setOnErrorListener(what -> {
            if (trdPlayerViewEventListener != null) {
                trdPlayerViewEventListener.onErrorPlayback(this, "" + what, new Bundle());
            }
        });
        qkmPlayerView.setOnRenderClickListener(() -> {
        });

        qkmPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int arg1) {
                LogUtils.d(TAG, "onInfo: " + arg1);
            }

            // Once the media is prepared its duration becomes the seek bar maximum, so progress
            // and the time label share the player's position units.
            @Override
            public void onPrepared() {
                LogUtils.d(TAG, "onPrepared: ");
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                }
            }

            // Duration is read again at render start, and the progress timer starts here, only if
            // the seek bar exists.
            @Override
            public void onRenderStart() {
                LogUtils.d(TAG, "onRenderStart: ");
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                    setBackgroundProgress();
                }
            }

            /**
             * 视频缓冲开始
             */
            @Override
            public void onBufferingStart(int arg) {
                LogUtils.d(TAG, "onBufferingStart: " + arg);
            }

            @Override
            public void onBufferingEnd(int arg1) {
                LogUtils.d(TAG, "onBufferingEnd: " + arg1);
            }

            // The timer is stopped for the seek so stale positions do not overwrite the bar, and
            // onSeekLoadComplete starts it again.
            @Override
            public void onSeekStart(int arg1) {
                LogUtils.d(TAG, "onSeekStart: " + arg1);
                cancelProgressDis();
            }

            @Override
            public void onSeekLoadComplete(int arg1) {
                setBackgroundProgress();
                LogUtils.d(TAG, "onSeekLoadComplete: " + arg1);
            }

            // The buffering value from the player is shown directly as the seek bar's secondary
            // progress.
            @Override
            public void onBufferingUpdate(int arg1) {
                LogUtils.d(TAG, "onBufferingUpdate: " + arg1);
                if(mSeekBar != null){
                    mSeekBar.setSecondaryProgress(arg1);
                }
            }

            // On completion the timer stops and the bar is pinned to its maximum, so it shows full
            // even if the last tick fell short.
            @Override
            public void onCompletion(boolean arg1, int arg2) {
                LogUtils.d(TAG, "onCompletion: " + arg1 + "," + arg2);
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
                cancelProgressDis();
                if (mSeekBar != null) {
                    mSeekBar.setProgress(mSeekBar.getMax());
                }
            }

            @Override
            public void onVideoSizeChanged(int arg1, int arg2, int arg3, int arg4) {
                LogUtils.d(TAG, "onVideoSizeChanged: height=" + arg1 + ",height=" + arg2 + ",i2=" + arg3 + ",i3=" + arg4);
            }

            @Override
            public void onReportPlayData(QkmPlayData arg) {
                LogUtils.d(TAG, "onReportPlayData: " + arg.toString());
            }

            @Override
            public void onReplay(boolean arg1) {
                LogUtils.d(TAG, "onReplay: " + arg1);
            }

        });
        // Added before the bottom bar, so the bar, added later to this FrameLayout, draws on top
        // of the video.
        addView(qkmPlayerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        qkmPlayerView.setFocusable(false);
    }

    private void initBottomContainerBar(@NonNull Context context) {
        // Guard for the case where the player was not created; in that case no bar is built and
        // the bar fields stay null.
        if (qkmPlayerView == null) {
            return;
        }
        // Inflated with no parent, so the root's XML layout params are dropped, and the params set
        // below are the ones applied.
        mLlBottomContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_advideo_view_bottom_container, null);
        mIvAction = mLlBottomContainer.findViewById(R.id.btn_action);
        mSeekBar = mLlBottomContainer.findViewById(R.id.sb_progress);
        mTvTimeTips = mLlBottomContainer.findViewById(R.id.tv_time);
        // Toggles by the player's real state, not the icon; a selected button marks the paused
        // state.
        mIvAction.setOnClickListener(v -> {
            if (qkmPlayerView == null) {
                return;
            }
            if (qkmPlayerView.QkmIsPlaying()) {
                qkmPlayerView.QkmPause();
                mIvAction.setSelected(true);
            } else {
                qkmPlayerView.QkmStart();
                mIvAction.setSelected(false);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for both user drags and the timer's setProgress, so the label updates every
            // tick; for example progress 65000 with duration 120000 shows both through
            // TimeUtils.formatTime joined by "/".
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String timeTips = String.format("%s/%s", TimeUtils.formatTime(progress),
                        TimeUtils.formatTime(mVideoDuration));
                mTvTimeTips.setText(timeTips);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag ends, to the final thumb position, and not
                // on each intermediate change.
                mIsTracking = false;
                if (qkmPlayerView != null) {
                    qkmPlayerView.QkmSeekTo(seekBar.getProgress());
                }
            }
        });
        // Full width, wrapped height and gravity BOTTOM pin the bar to the bottom edge over the
        // video.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        mLlBottomContainer.setLayoutParams(lp);
        addView(mLlBottomContainer);
        // Hidden until toggleProgressController(true) shows it.
        mLlBottomContainer.setVisibility(GONE);
    }

    /**
     * Preloads from the saved position and starts; the listener is told playback started even when
     * the path is empty or the player is gone.
     */
    @Override
    public void startPlayback() {

        if (qkmPlayerView != null && !TextUtils.isEmpty(mPath)) {
            qkmPlayerView.QkmPreload(mPath, 0, mCurrentLocation);
            qkmPlayerView.QkmStart();
        }
        if (trdPlayerViewEventListener != null) {
            trdPlayerViewEventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback() {
        if (qkmPlayerView != null) {
            // The position must be read before QkmReset, and it is kept for the next
            // startPlayback.
            mCurrentLocation = qkmPlayerView.QkmGetCurrentPos();
            qkmPlayerView.QkmReset();
        }
        if (trdPlayerViewEventListener != null) {
            trdPlayerViewEventListener.onStopPlayback(this, new Bundle());
        }
    }

    @Override
    public void setVolume(int volume) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSetVolume(volume);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSeekTo(msec);
        }
    }

    /**
     * After this every method guarded by the null check does nothing, and the getters return false
     * or 0.
     */
    @Override
    public void recycle() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmDestroy();
            qkmPlayerView = null;
        }
    }

    @Override
    public void setVideoPath(String path) {
        this.mPath = path;
    }

    /**
     * A null listener is ignored, so this method can never clear a listener once one is set.
     */
    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener) {
        if (listener == null) {
            return;
        }
        this.trdPlayerViewEventListener = listener;
    }

    @Override
    public void pause() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying() {
        return qkmPlayerView != null && qkmPlayerView.QkmIsPlaying();
    }

    @Override
    public long getDuration() {
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetCurrentPos();
        }
        return 0;
    }

    /**
     * Returns true whether or not the bar exists.
     */
    @Override
    public boolean toggleProgressController(boolean visibility) {
        if (mLlBottomContainer != null) {
            if (visibility) {
                mLlBottomContainer.setVisibility(VISIBLE);
            } else {
                mLlBottomContainer.setVisibility(GONE);
            }
        }

        return true;
    }

    /**
     * Dispatches a named command to the player. A null or empty command, an unknown command, a
     * setter command, or any command after recycle returns null. Only the three getter commands
     * return a value.
     */
    @Override
    public Object evaluateCommand(String command, Object... params) {

        if (TextUtils.isEmpty(command)) {
            return null;
        }

        Object result = null;
        if (QKM_SET_AUTO_AUDIO_FOCUS.equals(command)) {

            // 设置是否自动管理焦点
            if (qkmPlayerView != null) {
                // The flag must come as a Boolean in the first parameter; otherwise only an error
                // is logged and nothing changes.
                if (params != null && params.length > 0) {
                    if (params[0] != null && params[0] instanceof Boolean) {
                        qkmPlayerView.QkmSetAutoAudioFocus((Boolean) params[0]);
                    } else {
                        LogUtils.e(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    }
                } else {
                    LogUtils.e(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                }
            }
        } else if (QKM_GET_IS_AUTO_AUDIO_FOCUS.equals(command)) {

            // 获取是否自动管理焦点
            if (qkmPlayerView != null) {
                result = qkmPlayerView.QkmGetIsAutoAudioFocus();
            }
        } else if (QKM_REQUEST_AUDIO_FOCUS.equals(command)) {

            // 手动获取焦点
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmRequestAudioFocus();
            }
        } else if (QKM_RELEASE_AUDIO_FOCUS.equals(command)) {

            // 手动释放焦点
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmReleaseAudioFocus();
            }
        } else if (QKM_MUTE.equals(command)) {

            // 静音
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmMute();
            }
        } else if (QKM_UNMUTE.equals(command)) {

            // 解除静音
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmUnMute();
            }
        } else if (QkmSetVerion.equals(command)) {

            // 设置兼容性
            if (qkmPlayerView != null) {
                // The first parameter must be an Integer for the call to happen, but the version
                // passed to the player is 15 in every case.
                if (params != null && params.length > 0) {
                    if (params[0] != null && params[0] instanceof Integer) {
                        qkmPlayerView.QkmSetVerion(15);
                    } else {
                        LogUtils.e(TAG, "QkmSetVerion  error,the first bit of the array is not Integer");
                    }
                } else {
                    LogUtils.e(TAG, "QkmSetVerion  error,the array is null");
                }
            }
        } else if (QKM_GET_PLAY_DATA.equals(command)) {

            // 获取播放数据
            if (qkmPlayerView != null) {
                result = qkmPlayerView.getPlayDat();
            }
        } else if (QKM_GET_SDK_REPORT.equals(command)) {

            // 获取Sdk上报数据
            if (qkmPlayerView != null) {
                result = qkmPlayerView.QkmGetSdkReport();
            }
        }

        // Null unless a getter branch ran with a live player.
        return result;
    }

    /**
     * 同步进度条
     */
    private void setBackgroundProgress() {
        // No timer is started without a seek bar, since there is nothing to update.
        if (mSeekBar == null) {
            return;
        }
        // The old timer is cancelled first so repeated render or seek-complete callbacks never
        // leave two timers writing to the bar.
        cancelProgressDis();
        // Ticks at 0 ms and then every 1000 ms; each tick reads the player position off the main
        // thread, and ticks are dropped if the main thread falls behind.
        mProgressDis = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(new Function<Long, Object>() {
                    @Override
                    public Object apply(Long aLong) throws Exception {
                        return (int) qkmPlayerView.QkmGetCurrentPos();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // While the user drags, ticks are skipped; the thumb resumes following
                        // playback after the drop is released.
                        if (!mIsTracking) {
                            mSeekBar.setProgress((int)o);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Unbounded demand lets interval emit freely; onBackpressureDrop upstream
                        // handles any overflow.
                        subscription.request(Long.MAX_VALUE);
                    }
                });
    }


    /**
     * Safe to call repeatedly or before any timer exists.
     */
    private void cancelProgressDis() {
        if (mProgressDis != null && !mProgressDis.isDisposed()) {
            mProgressDis.dispose();
        }
    }


    /**
     * The progress timer is also stopped here, so it does not keep polling the player once the
     * view's drawing cache is destroyed.
     */
    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        cancelProgressDis();
    }

}
