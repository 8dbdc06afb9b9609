package com.norvarel.open.qbase.videoplayer;

import android.os.SystemClock;

import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.norvarel.open.qbase.videoplayer.core.SimpleMediaPlayerListener;

/**
 * Adds up the time the picture was actually running: from the first frame or a resume until a
 * pause, a buffering stall, the end or the page going away.
 */
public class WatchTimeListener extends SimpleMediaPlayerListener {

    private final IMediaPlayerControl mControl;
    private long mWatchTime;
    /**
     * Start of the running stretch, 0 while not running.
     */
    private long mRunningSince;

    public WatchTimeListener(IMediaPlayerControl control) {
        mControl = control;
    }

    /**
     * Milliseconds watched so far, including the stretch running now.
     */
    public long getUserWatchTime() {
        long time = mWatchTime;
        if (mRunningSince > 0) {
            time += SystemClock.elapsedRealtime() - mRunningSince;
        }
        return time;
    }

    private void begin() {
        if (mRunningSince == 0 && mControl.isPlaying()) {
            mRunningSince = SystemClock.elapsedRealtime();
        }
    }

    private void end() {
        if (mRunningSince > 0) {
            mWatchTime += SystemClock.elapsedRealtime() - mRunningSince;
            mRunningSince = 0;
        }
    }

    @Override
    public void onFirstFrameStart() {
        begin();
    }

    @Override
    public void onResumeStart() {
        begin();
    }

    @Override
    public void onLoadEnd(int what) {
        begin();
    }

    @Override
    public void onLoadStart(int what) {
        end();
    }

    @Override
    public void onMediaPause() {
        end();
    }

    @Override
    public void onMediaOnPause() {
        end();
    }

    @Override
    public void onCompletion() {
        end();
        // A looping video keeps playing past its end.
        begin();
    }

    @Override
    public void onReplay(boolean isPrepareReplay) {
        begin();
    }

    @Override
    public void onError(int what, String extra) {
        end();
    }

    @Override
    public void onPerformDestroy(boolean havePlayed) {
        end();
    }
}
