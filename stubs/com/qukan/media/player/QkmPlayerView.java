// Stand-in for the qukan media player view (native, not served). It draws nothing and plays the
// ijkplayer stand-in underneath, turning that player's events into this SDK's listener calls.
package com.qukan.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class QkmPlayerView extends FrameLayout {

    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            QkmPause();
        }
    };
    private IQkmPlayer.OnInfoListener onInfoListener;
    private IQkmPlayer.OnErrorListener onErrorListener;
    private final QkmPlayData playData = new QkmPlayData();
    private boolean looping;
    private boolean autoAudioFocus = true;
    private int volume = 100;
    private boolean muted;
    private long pendingSeek;

    public QkmPlayerView(Context context) {
        super(context);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        player.setOnPreparedListener(mp -> {
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            if (onInfoListener != null) {
                onInfoListener.onPrepared();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (onInfoListener != null) {
                onInfoListener.onInfo(what);
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    onInfoListener.onRenderStart();
                }
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onInfoListener != null) {
                onInfoListener.onBufferingUpdate(percent);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (onErrorListener != null) {
                onErrorListener.onError(what);
            }
            return true;
        });
        player.setOnCompletionListener(mp -> {
            playData.playCount++;
            if (onInfoListener != null) {
                onInfoListener.onCompletion(looping, playData.playCount);
                onInfoListener.onReportPlayData(getPlayDat());
            }
        });
    }

    public QkmPlayerView QkmSetVerion(int version) {
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    // Nothing is drawn, so every ratio looks the same.
    public QkmPlayerView QkmSetAspectRatio(int aspectRatio) {
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        looping = loop;
        player.setLooping(loop);
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        return this;
    }

    /**
     * @param volume 0 to 100
     */
    public QkmPlayerView QkmSetVolume(int volume) {
        this.volume = volume;
        applyVolume();
        return this;
    }

    public QkmPlayerView QkmInitPlayer(String bizType) {
        playData.bizType = bizType;
        return this;
    }

    public void QkmSetExtraInfo(String extraInfo) {
        playData.extraInfo = extraInfo;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onRenderClick());
    }

    /**
     * Loads the url and prepares it; playback starts at startPosition once prepared.
     */
    public void QkmPreload(String url, long preloadSize, long startPosition) {
        player.reset();
        playData.url = url;
        pendingSeek = startPosition;
        player.setDataSource(url);
        player.prepareAsync();
    }

    public void QkmStart() {
        if (autoAudioFocus) {
            QkmRequestAudioFocus();
        }
        player.start();
    }

    public void QkmPause() {
        player.pause();
        if (autoAudioFocus) {
            QkmReleaseAudioFocus();
        }
    }

    public void QkmResume() {
        QkmStart();
    }

    public void QkmSeekTo(long position) {
        if (onInfoListener != null) {
            onInfoListener.onSeekStart((int) position);
        }
        player.seekTo(position);
        post(() -> {
            if (onInfoListener != null) {
                onInfoListener.onSeekLoadComplete((int) player.getCurrentPosition());
            }
        });
    }

    public void QkmReset() {
        player.reset();
        QkmReleaseAudioFocus();
    }

    public void QkmDestroy() {
        if (onInfoListener != null) {
            onInfoListener.onReportPlayData(getPlayDat());
        }
        player.release();
        QkmReleaseAudioFocus();
        onInfoListener = null;
    }

    public boolean QkmIsPlaying() {
        return player.isPlaying();
    }

    public long QkmGetDuration() {
        return player.getDuration();
    }

    public long QkmGetCurrentPos() {
        return player.getCurrentPosition();
    }

    public void QkmMute() {
        muted = true;
        applyVolume();
    }

    public void QkmUnMute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        float v = muted ? 0f : volume / 100f;
        player.setVolume(v, v);
    }

    public void QkmSetAutoAudioFocus(boolean auto) {
        autoAudioFocus = auto;
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return autoAudioFocus;
    }

    public void QkmRequestAudioFocus() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void QkmReleaseAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public QkmPlayData getPlayDat() {
        playData.duration = player.getDuration();
        playData.position = player.getCurrentPosition();
        return playData;
    }

    public JSONObject QkmGetSdkReport() {
        QkmPlayData data = getPlayDat();
        JSONObject report = new JSONObject();
        try {
            report.put("url", data.url);
            report.put("biz_type", data.bizType);
            report.put("extra_info", data.extraInfo);
            report.put("duration", data.duration);
            report.put("position", data.position);
            report.put("play_count", data.playCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }
}
