package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Player events as the video views hand them on, always on the main thread. Every
 * event is ignored unless a listener overrides it.
 */
public interface IMediaPlayerListener {

    default void onBeforeInitPlayer() {
    }

    default void startPrepare(Uri uri) {
    }

    default void onPrepared() {
    }

    default void onFirstFrameStart() {
    }

    default void onLoadStart(int what) {
    }

    default void onLoadEnd(int what) {
    }

    default void onInfo(int what, int extra) {
    }

    /**
     * position and duration in milliseconds.
     */
    default void updatePlayDuration(long position, long duration) {
    }

    default void onSeekStart() {
    }

    default void onSeekLoadComplete(boolean isAfterLoaded) {
    }

    default void onResumeStart() {
    }

    default void onMediaPause() {
    }

    default void onCompletion() {
    }

    default void onReplay(boolean isPrepareReplay) {
    }

    default void onError(int what, String extra) {
    }

    default void onInterceptPlay() {
    }

    default void onFullScreenChange(boolean isFullScreen) {
    }

    /**
     * The host page paused or resumed.
     */
    default void onMediaOnPause() {
    }

    default void onMediaOnResume() {
    }

    default void onReportJsonData(JSONObject jsonObject) {
    }

    default void onPerformDestroy(boolean havePlayed) {
    }
}
