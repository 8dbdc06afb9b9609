package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

/**
 * An IMediaPlayerListener that ignores every event; override the ones you need.
 */
public class SimpleMediaPlayerListener implements IMediaPlayerListener {

    @Override
    public void onBeforeInitPlayer() {
    }

    @Override
    public void startPrepare(Uri uri) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onFirstFrameStart() {
    }

    @Override
    public void onLoadStart(int what) {
    }

    @Override
    public void onLoadEnd(int what) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void updatePlayDuration(long position, long duration) {
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekLoadComplete(boolean isAfterLoaded) {
    }

    @Override
    public void onResumeStart() {
    }

    @Override
    public void onMediaPause() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onReplay(boolean isPrepareReplay) {
    }

    @Override
    public void onError(int what, String extra) {
    }

    @Override
    public void onInterceptPlay() {
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {
    }

    @Override
    public void onMediaOnPause() {
    }

    @Override
    public void onMediaOnResume() {
    }

    @Override
    public void onReportJsonData(JSONObject jsonObject) {
    }

    @Override
    public void onPerformDestroy(boolean havePlayed) {
    }
}
