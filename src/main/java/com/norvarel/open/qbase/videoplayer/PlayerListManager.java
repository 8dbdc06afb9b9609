/*
 * Forwards each IMediaPlayerControl call to a single QkVideoView that the caller supplies through
 * setCurrentVideoView. Each forwarder first checks for a missing view and then does nothing or
 * returns 0, false or null, so calls made before a view is set or after destroy have no effect.
 * There is no pool: preLoad and play act on the same view. setCurrentVideoView destroys the view
 * it replaces, destroy drops the reference, and the onPause, onResume and onDestroy hooks only
 * forward to the view.
 */
package com.norvarel.open.qbase.videoplayer;

import android.net.Uri;

import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;

import java.util.LinkedHashMap;
import java.util.List;

public class PlayerListManager implements IMediaPlayerControl {
    /**
     * Null until setCurrentVideoView and again after destroy.
     */
    private QkVideoView qkVideoView;

    @Override
    public void start() {
        if (null != qkVideoView) {
            qkVideoView.start();
        }

    }

    @Override
    public void pause() {
        if (null != qkVideoView) {
            qkVideoView.pause();
        }
    }

    @Override
    public void stop() {
        if (null != qkVideoView) {
            qkVideoView.stop();
        }
    }

    @Override
    public void reset() {
        if (null != qkVideoView) {
            qkVideoView.reset();
        }
    }

    /**
     * Only releases the player; the controller stays attached and the reference is kept, unlike
     * destroy.
     */
    @Override
    public void release() {
        if (null != qkVideoView) {
            qkVideoView.release();
        }
    }

    /**
     * Clearing the reference turns every later call into a no-op until setCurrentVideoView
     * supplies a view.
     */
    @Override
    public void destroy() {
        if (null != qkVideoView) {
            qkVideoView.destroy();
            qkVideoView = null;
        }
    }

    @Override
    public boolean isPlaying() {
        if (null != qkVideoView) {
            return qkVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        if (null != qkVideoView) {
            return qkVideoView.isPrepared();
        }
        return false;
    }

    /**
     * getPlayUri, getMediaPlayer, getMediaPlayerListeners and getDefinitionData return null when
     * no view is set, so callers must handle null.
     */
    @Override
    public Uri getPlayUri() {
        if (null != qkVideoView) {
            return qkVideoView.getPlayUri();
        }
        return null;
    }

    @Override
    public AbstractPlayer getMediaPlayer() {
        if (null != qkVideoView) {
            return qkVideoView.getMediaPlayer();
        }
        return null;
    }

    @Override
    public boolean isPlayComplete() {
        if (null != qkVideoView) {
            return qkVideoView.isPlayComplete();
        }
        return false;
    }

    @Override
    public long getDuration() {
        if (null != qkVideoView) {
            return qkVideoView.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (null != qkVideoView) {
            return qkVideoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getWatchTime() {
        if (null != qkVideoView) {
            return qkVideoView.getWatchTime();
        }
        return 0;
    }

    @Override
    public void seekTo(long position) {
        if (null != qkVideoView) {
            qkVideoView.seekTo(position);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (null != qkVideoView) {
            qkVideoView.setMute(isMute);
        }
    }

    @Override
    public void play(Uri url, Long watchTime) {
        if (null != qkVideoView) {
            qkVideoView.play(url, watchTime);
        }
    }

    /**
     * Like the other numeric getters, returns 0 while no view is set.
     */
    @Override
    public int getProgress() {
        if (null != qkVideoView) {
            return qkVideoView.getProgress();
        }
        return 0;
    }

    @Override
    public void play(Uri uri, Long watchTime, boolean needPing) {
        if (null != qkVideoView) {
            qkVideoView.play(uri, watchTime, needPing);
        }
    }

    @Override
    public void play() {
        if (null != qkVideoView) {
            qkVideoView.play();
        }
    }

    @Override
    public void play(Uri uri) {
        if (null != qkVideoView) {
            qkVideoView.play(uri);
        }
    }

    /**
     * Loads into the same view that plays, so a preload replaces whatever that view holds.
     */
    @Override
    public void preLoad(Uri uri) {
        if (null != qkVideoView) {
            qkVideoView.preLoad(uri);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (null != qkVideoView) {
            return qkVideoView.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        if (null != qkVideoView) {
            return qkVideoView.isFullScreen();
        }
        return false;
    }

    @Override
    public void toggleFullScreen() {
        if (null != qkVideoView) {
            qkVideoView.toggleFullScreen();
        }
    }

    @Override
    public void setLock(boolean isLock) {
        if (null != qkVideoView) {
            qkVideoView.setLock(isLock);
        }
    }

    @Override
    public boolean getLockState() {
        if (null != qkVideoView) {
            return qkVideoView.getLockState();
        }
        return false;
    }

    @Override
    public void attachMediaControl(BaseVideoController baseVideoController) {
        if (null != qkVideoView) {
            qkVideoView.attachMediaControl(baseVideoController);
        }
    }

    @Override
    public void detachMediaControl() {
        if (null != qkVideoView) {
            qkVideoView.detachMediaControl();
        }
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        if (null != qkVideoView) {
            qkVideoView.addMediaPlayerListener(iMediaPlayerListener);
        }
    }

    @Override
    public void addMediaPlayerListeners(List<IMediaPlayerListener> iMediaPlayerListeners) {
        if (null != qkVideoView) {
            qkVideoView.addMediaPlayerListeners(iMediaPlayerListeners);
        }
    }

    @Override
    public List<IMediaPlayerListener> getMediaPlayerListeners() {
        if (null != qkVideoView) {
            return qkVideoView.getMediaPlayerListeners();
        }
        return null;
    }

    @Override
    public void setMediaIntercept(IMediaIntercept iMediaIntercept) {
        if (null != qkVideoView) {
            qkVideoView.setMediaIntercept(iMediaIntercept);
        }
    }

    @Override
    public void retry() {
        if (null != qkVideoView) {
            qkVideoView.retry();
        }
    }

    @Override
    public void replay() {
        if (null != qkVideoView) {
            qkVideoView.replay();
        }
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        if (null != qkVideoView) {
            return qkVideoView.getDefinitionData();
        }
        return null;
    }

    @Override
    public void switchDefinition(String url) {
        if (null != qkVideoView) {
            qkVideoView.switchDefinition(url);
        }
    }

    public void onPause() {
        if (null != qkVideoView) {
            qkVideoView.onPause();
        }
    }

    public void onResume() {
        if (null != qkVideoView) {
            qkVideoView.onResume();
        }
    }

    /**
     * Forwards the hook but keeps the reference, unlike destroy, so later calls still reach the
     * view.
     */
    public void onDestroy() {
        if (null != qkVideoView) {
            qkVideoView.onDestroy();
        }
    }

    /**
     * A different view, including null, makes the old one be destroyed first; passing the same
     * view again keeps it. Example: current A, set B: A is destroyed and the field becomes B; set
     * B again: nothing is destroyed.
     */
    public void setCurrentVideoView(QkVideoView videoView) {
        if (videoView != qkVideoView) {
            // destroy also nulls the field, and the assignment below then replaces it.
            destroy();
        }
        qkVideoView = videoView;
    }

    /**
     * May be null.
     */
    public QkVideoView getCurrentVideoView() {
        return qkVideoView;
    }
}
