package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Player events as the video views hand them on, always on the main thread.
 */
public interface IMediaPlayerListener {

    void onBeforeInitPlayer();

    void startPrepare(Uri uri);

    void onPrepared();

    void onFirstFrameStart();

    void onLoadStart(int what);

    void onLoadEnd(int what);

    void onInfo(int what, int extra);

    /**
     * position and duration in milliseconds.
     */
    void updatePlayDuration(long position, long duration);

    void onSeekStart();

    void onSeekLoadComplete(boolean isAfterLoaded);

    void onResumeStart();

    void onMediaPause();

    void onCompletion();

    void onReplay(boolean isPrepareReplay);

    void onError(int what, String extra);

    void onInterceptPlay();

    void onFullScreenChange(boolean isFullScreen);

    /**
     * The host page paused or resumed.
     */
    void onMediaOnPause();

    void onMediaOnResume();

    void onReportJsonData(JSONObject jsonObject);

    void onPerformDestroy(boolean havePlayed);
}
