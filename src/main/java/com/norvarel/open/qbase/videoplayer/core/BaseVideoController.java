package com.norvarel.open.qbase.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * The overlay a video view hosts. It hears every player event and drives the player through
 * videoControl, which the video view sets when the controller is attached.
 */
public abstract class BaseVideoController extends FrameLayout implements IMediaPlayerListener {

    protected IMediaPlayerControl videoControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaControl(IMediaPlayerControl control) {
        videoControl = control;
    }

    /**
     * Puts the overlay back to its first state before it is detached or reused.
     */
    public abstract void resetView();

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
