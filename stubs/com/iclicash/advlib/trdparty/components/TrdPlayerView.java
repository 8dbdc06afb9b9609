// Stand-in for the iclicash ad SDK (not served): the base of third-party video players the SDK
// drives, and the events a player reports back.
package com.iclicash.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class TrdPlayerView extends FrameLayout {

    public TrdPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TrdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(@NonNull Context context);

    public abstract void setVideoPath(String path);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(long msec);

    public abstract void setVolume(int volume);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean toggleProgressController(boolean visibility);

    public abstract Object evaluateCommand(String command, Object... params);

    public abstract void recycle();

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView view, Bundle extras);

        void onStopPlayback(TrdPlayerView view, Bundle extras);

        void onMediaRenderingStart(TrdPlayerView view, Bundle extras);

        void onMediaRenderingStop(TrdPlayerView view, Bundle extras);

        void onCompletePlayback(TrdPlayerView view, Bundle extras);

        void onErrorPlayback(TrdPlayerView view, String error, Bundle extras);
    }
}
