package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a controller and the list managers can ask of a video view.
 */
public interface IMediaPlayerControl {

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void destroy();

    boolean isPlaying();

    boolean isPrepared();

    boolean isPlayComplete();

    Uri getPlayUri();

    AbstractPlayer getMediaPlayer();

    long getDuration();

    long getCurrentPosition();

    long getWatchTime();

    /**
     * 0 to 100.
     */
    int getProgress();

    int getBufferPercentage();

    void seekTo(long position);

    void setMute(boolean isMute);

    void play();

    void play(Uri uri);

    void play(Uri uri, Long position);

    void play(Uri uri, Long position, boolean forceCreatePlayer);

    void preLoad(Uri uri);

    void retry();

    void replay();

    boolean isFullScreen();

    void toggleFullScreen();

    void setLock(boolean isLock);

    boolean getLockState();

    void attachMediaControl(BaseVideoController controller);

    void detachMediaControl();

    void addMediaPlayerListener(IMediaPlayerListener listener);

    void addMediaPlayerListeners(List<IMediaPlayerListener> listeners);

    List<IMediaPlayerListener> getMediaPlayerListeners();

    void setMediaIntercept(IMediaIntercept intercept);

    LinkedHashMap<String, String> getDefinitionData();

    void switchDefinition(String definitionName);
}
