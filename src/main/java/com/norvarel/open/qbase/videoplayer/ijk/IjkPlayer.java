/*
 * Adapts an ijkplayer media player to the AbstractPlayer interface and forwards the native
 * player's events to mPlayerEventListener. The expected call order is constructor, initPlayer,
 * then play (or setDataSource followed by prepareAsync), then onPrepared, then start. initPlayer
 * creates the player, registers the listener fields declared at the bottom and creates a
 * main-looper Handler. The error, completion, info and prepared listeners post their events
 * through that Handler. Video size changes are delivered on the calling thread. reset and release
 * clear the event listener and the Handler together, so events arriving afterwards are dropped.
 */
package com.norvarel.open.qbase.videoplayer.ijk;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.platform.log.LogUtils;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkPlayer extends AbstractPlayer {
    /**
     * Only the application context is kept, so the player does not hold on to the context that
     * created it.
     */
    private Context mAppContext;
    /**
     * Null until initPlayer runs. Most methods dereference it without a check, so initPlayer must
     * come first.
     */
    private IMediaPlayer mMediaPlayer;
    /**
     * Last non-zero size reported to the listener, used to skip repeated identical size callbacks.
     * Cleared by reset and release.
     */
    private int videoWidth, videoHeight;
    /**
     * Last value delivered by onBufferingUpdateListener. It is returned unchanged until the next
     * update.
     */
    private int mBufferedPercent;
    private String mDataSource;
    /**
     * Handler on the main looper used to post player events. It is null before initPlayer and
     * after reset or release, and while null the posting listeners drop their events.
     */
    private Handler mainThread;

    public IjkPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer(Context context, PlayerConfig playerConfig) {
        // The Handler must exist before any listener registered below fires, or those events would
        // be dropped.
        initMainThread();
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setPlayerVersion(2);
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkMediaPlayer.setOnErrorListener(onErrorListener);
        ijkMediaPlayer.setOnCompletionListener(onCompletionListener);
        ijkMediaPlayer.setOnInfoListener(onInfoListener);
        ijkMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        ijkMediaPlayer.setOnPreparedListener(onPreparedListener);
        ijkMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        // The initial looping flag comes from the config. setLooping can change it later.
        ijkMediaPlayer.setLooping(playerConfig.isLooping);
        // Every native invoke event is answered with true.
        ijkMediaPlayer.setOnNativeInvokeListener((what, args)->{
            return true;
        });
        mMediaPlayer = ijkMediaPlayer;
    }

    private void initMainThread() {
        mainThread = new Handler(Looper.getMainLooper());
    }

    @Override
    public IRenderView getRenderView(Context context) {
        return new QkTextureRenderView(context);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            // The path is stored before parsing, so getDataSource returns it even when setting the
            // source fails.
            mDataSource = path;
            Uri uri = Uri.parse(path);
            mMediaPlayer.setDataSource(mAppContext, uri, headers);
        } catch (Exception e) {
            // Any failure from parsing or from the player is reported as error code -99 with a
            // fixed message.
            mPlayerEventListener.onError(-99, "setDataSource error");
        }
    }

    @Override
    public void preLoad(String url) {
        //ijk暂不支持预加载
    }

    @Override
    public void preLoad(String url, long preloadSizeInByte) {
        //ijk暂不支持预加载
    }

    @Override
    public void play(String url) {
        // No request headers are sent when playing by URL.
        setDataSource(url, null);
        prepareAsync();
    }

    @Override
    public void play(String url, long startPosFifMs) {
        setDataSource(url, null);
        // The option exists only on the concrete IjkMediaPlayer. It is set before prepareAsync so
        // that preparation starts from startPosFifMs.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", startPosFifMs);
        }
        prepareAsync();
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        try {
            mMediaPlayer.setDataSource(dataSource);
        } catch (Exception e) {
            mPlayerEventListener.onError(-99, "setDataSource error");
        }
    }

    @Override
    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void stop() {
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mPlayerEventListener.onError(-99, "prepareAsync err");
        }
    }

    @Override
    public void reset() {
        // The player object is kept here, unlike release. Both methods otherwise clear the same
        // state.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        videoWidth = 0;
        videoHeight = 0;
        // From here no event reaches any listener until a listener is assigned again and
        // initPlayer recreates the Handler.
        mPlayerEventListener = null;
        if (mainThread != null) {
            // Drops events that were posted but not yet run, so none arrive after the reset.
            mainThread.removeCallbacksAndMessages(null);
            mainThread = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            // The long is narrowed to int, so a position above Integer.MAX_VALUE milliseconds
            // would wrap.
            mMediaPlayer.seekTo((int) time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        videoWidth = 0;
        videoHeight = 0;
        mPlayerEventListener = null;
        if (mainThread != null) {
            mainThread.removeCallbacksAndMessages(null);
            mainThread = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferedPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void setVolume(float v1, float v2) {
        mMediaPlayer.setVolume(v1, v2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    @Override
    public JSONObject getPlayerSDKReport() {
        // No report is produced for this player.
        return null;
    }

    /**
     * Posts the error code to the main thread with an empty message. The listener is checked again
     * inside the runnable because reset or release may clear it before the runnable runs.
     * Returning true reports the error as handled.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, what, extra) -> {
        if (mPlayerEventListener != null && mainThread != null) {
            mainThread.post(()->{
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onError(what, "");
                }
            });
        }
        return true;
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = iMediaPlayer -> {
        if (mPlayerEventListener != null && mainThread != null) {
            mainThread.post(()->{
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onCompletion();
                }
            });
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = (iMediaPlayer, what, extra) -> {
        if (mPlayerEventListener != null && mainThread != null) {
            mainThread.post(()->{
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onInfo(what, extra);
                    // Audio rendering start is treated as the first-frame signal. Buffering start
                    // and end become onLoadStart(0) and onLoadEnd(0), in addition to the raw
                    // onInfo call.
                    if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                        mPlayerEventListener.onFirstFrameStart();
                    }
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mPlayerEventListener.onLoadStart(0);
                    }
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mPlayerEventListener.onLoadEnd(0);
                    }
                }
            });
        }
        return true;
    };

    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Stored directly on the calling thread, without posting to the Handler.
            mBufferedPercent = percent;
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener = iMediaPlayer -> {
        LogUtils.d("@", "OnPreparedListener->");
        if (mPlayerEventListener != null && mainThread != null) {
            mainThread.post(()->{
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPrepared();
                }
            });
        }
    };


    /**
     * Calls the listener directly rather than through the Handler. For example, two 1920x1080
     * callbacks in a row produce one onVideoSizeChanged. After reset zeroes the cache, the same
     * size is reported again.
     */
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = (iMediaPlayer, width, height, sar_num, sar_den) -> {
        // A zero width or height is ignored and does not replace the cached size.
        if (width != 0 && height != 0) {
            if (videoWidth != width || videoHeight != height) {
                videoWidth = width;
                videoHeight = height;
                LogUtils.d("@", "OnVideoSizeChangedListener videoWidth->" + videoWidth + " videoHeight->" + videoHeight);
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onVideoSizeChanged(videoWidth, videoHeight);
                }
            }
        }
    };
}
