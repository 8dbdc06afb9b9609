// Stand-in for ijkplayer (native, not served). Nothing is decoded: the player opens the data
// source (a file or a URL) and runs a clock instead. It reports prepared, rendering start,
// buffering and completion through its listeners on the main looper, or an error when the source
// can't be read, and its position advances with time while it plays.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {

    // Without decoding there is no real length, so every source plays as a clip of this length.
    public static final long CLIP_DURATION_MS = 15_000;

    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    private String dataSource;
    private IMediaDataSource mediaDataSource;
    // the open started by the last prepareAsync, until its result is delivered or the player stops
    private Object opening;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean playing;
    private boolean renderingStarted;
    private boolean looping;
    // position at the last start, pause or seek, and the clock time when playing started
    private long basePosition;
    private long startedAt;

    private final Runnable completion = this::onClipEnd;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        dataSource = String.valueOf(mediaDataSource);
        this.mediaDataSource = mediaDataSource;
    }

    // Nothing is drawn, so there is nothing to draw on.
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        // The app supplies the data of a media data source itself; paths and URLs are opened off
        // the main thread, as the native player does.
        String source = dataSource;
        boolean supplied = mediaDataSource != null;
        Object open = new Object();
        opening = open;
        new Thread(() -> {
            boolean readable = supplied || canOpen(source);
            handler.post(() -> {
                if (opening != open) {
                    return;
                }
                opening = null;
                if (!readable) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(this, 100);
                }
                if (startWhenPrepared) {
                    play();
                }
            });
        }, "IjkMediaPlayer").start();
    }

    private static boolean canOpen(String source) {
        try (InputStream in = Uri.parse(source).getScheme() == null ? new FileInputStream(source) : new URL(source).openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (prepared) {
            play();
        } else {
            startWhenPrepared = true;
        }
    }

    private void play() {
        startWhenPrepared = false;
        if (playing) {
            return;
        }
        if (basePosition >= CLIP_DURATION_MS) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, CLIP_DURATION_MS - basePosition);
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> {
                info(MEDIA_INFO_VIDEO_RENDERING_START);
                info(MEDIA_INFO_AUDIO_RENDERING_START);
            });
        }
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }

    private void onClipEnd() {
        playing = false;
        basePosition = CLIP_DURATION_MS;
        if (looping) {
            play();
        } else if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        startWhenPrepared = false;
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        opening = null;
        prepared = false;
        renderingStarted = false;
        basePosition = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        boolean wasPlaying = playing;
        pause();
        basePosition = Math.max(0, Math.min(msec, CLIP_DURATION_MS));
        if (wasPlaying) {
            play();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(CLIP_DURATION_MS, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return prepared ? CLIP_DURATION_MS : 0;
    }

    // No frame is decoded, so the size stays unknown.
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setPlayerVersion(int version) {
    }

    // Of the player options only "seek-at-start" is read: the position a source starts from.
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "seek-at-start".equals(name)) {
            basePosition = Math.max(0, Math.min(value, CLIP_DURATION_MS));
        }
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        mediaDataSource = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    // Nothing is decoded, so there is no video size to report.
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    // There is no native part to call back.
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }
}
