package com.norvarel.open.qbase.videoplayer.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * One decoding engine behind the video views. Events go to mPlayerEventListener, which
 * bindVideoView sets.
 */
public abstract class AbstractPlayer {

    protected PlayerEventListener mPlayerEventListener;

    public void bindVideoView(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    public abstract void initPlayer(Context context, PlayerConfig playerConfig);

    /**
     * The view the picture is drawn in, or null when the player draws nothing.
     */
    public abstract IRenderView getRenderView(Context context);

    public abstract String getDataSource();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void setDataSource(IMediaDataSource dataSource);

    public abstract void preLoad(String url);

    public abstract void preLoad(String url, long startPosition);

    public abstract void play(String url);

    public abstract void play(String url, long startPosition);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setVolume(float v1, float v2);

    public abstract void setLooping(boolean isLooping);

    public abstract JSONObject getPlayerSDKReport();
}
