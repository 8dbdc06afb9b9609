package com.norvarel.open.qbase.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.open.qbase.videoplayer.ijk.MeasureHelper;
import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.platform.log.LogUtils;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * The default player of the video views, over the QkmPlayerView engine. The engine draws into its
 * own view, which getRenderView hands out inside a frame sized by the aspect ratio. Its events are
 * posted to the main thread and passed on to mPlayerEventListener.
 */
public class QkPlayer extends AbstractPlayer {

    private static final String TAG = "QkPlayer";

    private QkmPlayerView mPlayerView;
    private QkmRenderView mRenderView;
    private Handler mainThread;
    private String mDataSource;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBufferedPercent;
    /**
     * True once the engine was started for the current source, so start() resumes it afterwards.
     */
    private boolean mStarted;

    @Override
    public void initPlayer(Context context, PlayerConfig playerConfig) {
        mainThread = new Handler(Looper.getMainLooper());
        mPlayerView = new QkmPlayerView(context);
        mPlayerView.QkmSetVerion(playerConfig.version)
                .QkmSetLoop(playerConfig.isLooping)
                .QkmSetLogLevel(playerConfig.isDebug ? 3 : 88)
                .QkmInitPlayer("video");
        mPlayerView.setFocusable(false);
        mPlayerView.setOnErrorListener(what -> post(() -> mPlayerEventListener.onError(what, "")));
        mPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what) {
                post(() -> mPlayerEventListener.onInfo(what, 0));
            }

            @Override
            public void onPrepared() {
                post(() -> mPlayerEventListener.onPrepared());
            }

            @Override
            public void onRenderStart() {
                post(() -> mPlayerEventListener.onFirstFrameStart());
            }

            @Override
            public void onBufferingStart(int what) {
                post(() -> mPlayerEventListener.onLoadStart(what));
            }

            @Override
            public void onBufferingEnd(int what) {
                post(() -> mPlayerEventListener.onLoadEnd(what));
            }

            @Override
            public void onSeekStart(int what) {
                post(() -> mPlayerEventListener.onSeekStart());
            }

            @Override
            public void onSeekLoadComplete(int what) {
                // 1: the seek had to wait for loading.
                post(() -> mPlayerEventListener.onSeekLoadComplete(what == 1));
            }

            @Override
            public void onBufferingUpdate(int percent) {
                mBufferedPercent = percent;
            }

            @Override
            public void onCompletion(boolean isLooping, int what) {
                post(() -> mPlayerEventListener.onCompletion());
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
                // Zero sizes and repeats of the current size are not passed on.
                if (width != 0 && height != 0 && (width != mVideoWidth || height != mVideoHeight)) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    post(() -> mPlayerEventListener.onVideoSizeChanged(width, height));
                }
            }

            @Override
            public void onReportPlayData(QkmPlayData playData) {
                LogUtils.d(TAG, "onReportPlayData: " + playData);
            }

            @Override
            public void onReplay(boolean isPrepareReplay) {
                post(() -> mPlayerEventListener.onReplay(isPrepareReplay));
            }
        });
        mRenderView = new QkmRenderView(context, mPlayerView);
    }

    /**
     * Runs the event on the main thread unless reset or release dropped the listener meanwhile.
     */
    private void post(Runnable event) {
        Handler handler = mainThread;
        if (handler != null && mPlayerEventListener != null) {
            handler.post(() -> {
                if (mPlayerEventListener != null) {
                    event.run();
                }
            });
        }
    }

    @Override
    public IRenderView getRenderView(Context context) {
        return mRenderView;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        mDataSource = path;
        mStarted = false;
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        // The engine reads only paths and urls.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError(-99, "setDataSource error");
        }
    }

    @Override
    public void preLoad(String url) {
        preLoad(url, 0);
    }

    @Override
    public void preLoad(String url, long startPosition) {
        mDataSource = url;
        mStarted = false;
        mPlayerView.QkmPreload(url, 0, startPosition);
    }

    @Override
    public void play(String url) {
        play(url, 0);
    }

    @Override
    public void play(String url, long startPosition) {
        preLoad(url, startPosition);
        start();
    }

    @Override
    public void prepareAsync() {
        mPlayerView.QkmPreload(mDataSource, 0, 0);
    }

    @Override
    public void start() {
        if (mStarted) {
            mPlayerView.QkmResume();
        } else {
            mStarted = true;
            mPlayerView.QkmStart();
        }
    }

    @Override
    public void pause() {
        mPlayerView.QkmPause();
    }

    @Override
    public void stop() {
        mPlayerView.QkmReset();
        mStarted = false;
    }

    @Override
    public void reset() {
        if (mPlayerView != null) {
            mPlayerView.QkmReset();
        }
        clear();
    }

    @Override
    public void release() {
        if (mPlayerView != null) {
            mPlayerView.QkmDestroy();
        }
        clear();
    }

    /**
     * Shared by reset and release: events still queued are dropped and nothing more is delivered
     * until initPlayer and bindVideoView run again.
     */
    private void clear() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mStarted = false;
        mPlayerEventListener = null;
        if (mainThread != null) {
            mainThread.removeCallbacksAndMessages(null);
            mainThread = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerView.QkmIsPlaying();
    }

    @Override
    public void seekTo(long time) {
        mPlayerView.QkmSeekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayerView.QkmGetCurrentPos();
    }

    @Override
    public long getDuration() {
        return mPlayerView.QkmGetDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferedPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        // The engine draws into its own view and takes no outside surface.
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // As setSurface.
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (v1 == 0 && v2 == 0) {
            mPlayerView.QkmMute();
        } else {
            mPlayerView.QkmUnMute();
            mPlayerView.QkmSetVolume((int) (Math.max(v1, v2) * 100));
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        mPlayerView.QkmSetLoop(isLooping);
    }

    @Override
    public JSONObject getPlayerSDKReport() {
        return mPlayerView.QkmGetSdkReport();
    }

    /**
     * Holds the engine's view and takes the size the aspect ratio gives; the engine's view fills
     * it.
     */
    private static final class QkmRenderView extends FrameLayout implements IRenderView {

        private final MeasureHelper mMeasureHelper = new MeasureHelper(this);

        QkmRenderView(Context context, QkmPlayerView playerView) {
            super(context);
            addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            if (videoWidth > 0 && videoHeight > 0) {
                mMeasureHelper.setVideoSize(videoWidth, videoHeight);
                requestLayout();
            }
        }

        @Override
        public void setVideoRotation(int degree) {
            mMeasureHelper.setVideoRotation(degree);
            setRotation(degree);
        }

        @Override
        public void setAspectRatio(int aspectRatio) {
            mMeasureHelper.setAspectRatio(aspectRatio);
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = mMeasureHelper.getMeasuredWidth();
            int height = mMeasureHelper.getMeasuredHeight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        @Override
        public void addRenderCallback(IRenderCallback callback) {
            // The engine owns its surface, so there is nothing to report to callbacks.
        }

        @Override
        public void removeRenderCallback(IRenderCallback callback) {
        }
    }
}
