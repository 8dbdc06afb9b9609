/*
 * Keeps a small pool of QkVideoView instances so that list items can be preloaded while one view,
 * mQkVideoView, plays in the attached container and receives every forwarded IMediaPlayerControl
 * call. preLoad and changToNewUri both get a view from getValidQkVideoView and then move it to the
 * tail of the deque, so the head holds the least recently used views. The expected order is
 * attachView, then changToNewUri to pick the current view and URI, then go to start playback. The
 * release methods and releaseBucketByPosition free views other than, or far from, the current one.
 */
package com.norvarel.open.qbase.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.AbstractPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.norvarel.platform.log.LogUtils;
import com.leo.android.video.player.R;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;

public class PlayerAttachListManager implements IMediaPlayerControl {

    private static final String TAG = "PlayerAttachListManager";

    private ViewGroup parentView = null;
    /**
     * Set by the last changToNewUri with a non-null URI; go plays it and does nothing while it is
     * null.
     */
    private Uri currentUri;

    /**
     * Also a member of arrayDeque; the pool scans skip it or treat it specially by identity.
     */
    private QkVideoView mQkVideoView;
    /**
     * getValidQkVideoView creates views only while the deque holds fewer than this, so with the
     * default 3 at most two views are created beyond the first.
     */
    private int maxVideoSize;
    private Context context;
    private PlayerConfig playConfig = null;
    /**
     * Ordered from least to most recently used, because each chosen view is moved to the tail, so
     * the scans in getValidQkVideoView meet older views first.
     */
    private ArrayDeque<QkVideoView> arrayDeque;


    public PlayerAttachListManager(Context context) {
        this.context = context;
        mQkVideoView = new QkVideoView(context);
        mQkVideoView.setId(R.id.video_view);
        maxVideoSize = 3;
        arrayDeque = new ArrayDeque<>(maxVideoSize);
        arrayDeque.addFirst(mQkVideoView);
    }

    /**
     * With a capacity of 1 or less, no view beyond the seed view is ever created.
     */
    public PlayerAttachListManager(Context context, int bucketCapacity) {
        this.context = context;
        mQkVideoView = new QkVideoView(context);
        mQkVideoView.setId(R.id.video_view);
        maxVideoSize = bucketCapacity;
        arrayDeque = new ArrayDeque<>(maxVideoSize);
        arrayDeque.addFirst(mQkVideoView);
    }


    @Override
    public void start() {
        if (null != mQkVideoView) {
            mQkVideoView.start();
        }
    }

    @Override
    public void pause() {
        if (null != mQkVideoView) {
            mQkVideoView.pause();
        }
    }

    @Override
    public void stop() {
        if (null != mQkVideoView) {
            mQkVideoView.stop();
        }
    }

    @Override
    public void reset() {
        if (null != mQkVideoView) {
            mQkVideoView.reset();
        }
    }

    @Override
    public int getProgress() {
        if (null != mQkVideoView) {
            return mQkVideoView.getProgress();
        }
        return 0;
    }

    /**
     * Releases and detaches the controller on the current view only; other pooled views are left
     * as they are.
     */
    @Override
    public void release() {
        if (null != mQkVideoView) {
            mQkVideoView.release();
            mQkVideoView.detachMediaControl();
        }
    }

    /**
     * Pooled views other than the current one are untouched here; onDestroy covers them.
     */
    @Override
    public void destroy() {
        if (null != mQkVideoView) {
            mQkVideoView.destroy();
        }
        if (null != parentView) {
            parentView.removeView(mQkVideoView);
        }
    }

    @Override
    public boolean isPlaying() {
        if (null != mQkVideoView) {
            return mQkVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        if (null != mQkVideoView) {
            return mQkVideoView.isPrepared();
        }
        return false;
    }

    @Override
    public boolean isPlayComplete() {
        if (null != mQkVideoView) {
            return mQkVideoView.isPlayComplete();
        }
        return false;
    }

    @Override
    public long getDuration() {
        if (null != mQkVideoView) {
            return mQkVideoView.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (null != mQkVideoView) {
            return mQkVideoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getWatchTime() {
        if (null != mQkVideoView) {
            return mQkVideoView.getWatchTime();
        }
        return 0;
    }

    @Override
    public void seekTo(long position) {
        if (null != mQkVideoView) {
            mQkVideoView.seekTo(position);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (null != mQkVideoView) {
            mQkVideoView.setMute(isMute);
        }
    }

    @Override
    public void play(Uri url, Long watchTime) {
        if (null != mQkVideoView) {
            mQkVideoView.play(url, watchTime);
        }
    }


    @Override
    public void play(Uri uri, Long watchTime, boolean needPing) {
        if (null != mQkVideoView) {
            mQkVideoView.play(uri, watchTime, needPing);
        }
    }

    @Override
    public void play(Uri uri) {
        if (null != mQkVideoView) {
            mQkVideoView.play(uri);
        }
    }

    @Override
    public void play() {
        if (null != mQkVideoView) {
            mQkVideoView.play();
        }
    }

    /**
     * Debug log of one pool entry: identity hash, URI, valid flag, list position and the player's
     * data source; a null view logs only the message.
     */
    private void report(String message, QkVideoView qkVideoView) {
        String uri;
        AbstractPlayer player;
        if (qkVideoView == null) {
            LogUtils.d(TAG, message + ":qkVideoView is null");
            return;
        }
        player = qkVideoView.getMediaPlayer();
        uri = VideoUrlUtils.convertUrlToPath(qkVideoView.getVideoUri());
        LogUtils.d(TAG, message + ":qkVideoView@" + qkVideoView.hashCode()
                + ";getVideoUri= " + uri
                + " ;valid=" + qkVideoView.isValid()
                + " ;getVideoPositionAtList=" + qkVideoView.getVideoPositionAtList()
                + (player == null ? ";getMediaPlayer:null" : (";getMediaPlayer@"
                + player.hashCode() + ";getMediaPlayerUri= "
                + player.getDataSource())));
    }

    private void reportBuckets() {
        for (QkVideoView qkVideoView : arrayDeque) {
            report("list all", qkVideoView);
        }
    }

    /**
     * Picks the view to load url into, in this order: a pooled view already holding url; a new
     * view while the pool is below maxVideoSize, returned unregistered so callers add it with
     * addLast; the first view with its valid flag set; else the first view that is not the current
     * one. Example: capacity 3, pool [A(current), B, C], flags clear, url new: B is returned. url
     * must be non-null.
     */
    private QkVideoView getValidQkVideoView(Uri url) {
        int count = 0;
        for (QkVideoView qkVideoView : arrayDeque) {
            if (url.equals(qkVideoView.getVideoUri())) {
                return qkVideoView;
            }
        }
        if (arrayDeque.size() < maxVideoSize) {
            QkVideoView newQkVideoView = new QkVideoView(context);
            mQkVideoView.setId(R.id.video_view);
            if (null != playConfig) {
                newQkVideoView.setPlayerConfig(
                        playConfig);
            }
            return newQkVideoView;
        }

        // With the pool full, a view whose flag is set is reused before any view claimed by
        // preLoad or changToNewUri, since both clear the flag.
        for (QkVideoView qkVideoView : arrayDeque) {
            if (qkVideoView.isValid()) {
                LogUtils.d(TAG, "preload in no used bucket");
                return qkVideoView;
            }
        }

        // count ends as the chosen view's index, 0 or 1, since only the current view is skipped.
        for (QkVideoView qkVideoView : arrayDeque) {
            if (!qkVideoView.equals(mQkVideoView)) {
                LogUtils.d(TAG, "preload in used bucket: index:" + count);
                if (isDebug()) {
                    reportBuckets();
                }
                return qkVideoView;
            } else {
                count++;
            }
        }

        LogUtils.e(TAG, "should not go to there");
        return null;
    }

    private boolean isDebug() {
        return App.isDebug();
    }

    @Override
    public void preLoad(Uri uri) {
        preLoad(uri, -1);
    }

    /**
     * position is the list row, or -1, which exempts the view from releaseBucketByPosition. A null
     * uri, or no view available, only logs.
     */
    public void preLoad(Uri uri, int position) {
        LogUtils.d(TAG, "preLoad start :" + VideoUrlUtils.convertUrlToPath(uri));
        if (null != uri) {

            QkVideoView qkVideoView = getValidQkVideoView(uri);
            if (null == qkVideoView) {
                return;
            }

            if (isDebug()) {
                report("remove", qkVideoView);
            }

            qkVideoView.setPlayerConfig(this.playConfig);
            qkVideoView.preLoad(uri);
            qkVideoView.setValid(false);
            qkVideoView.setVideoPositionAtList(position);

            if (isDebug()) {
                report("add", qkVideoView);
            }

            // Moving the view to the tail marks it most recently used; for a new view the remove
            // does nothing and addLast adds it to the pool.
            arrayDeque.remove(qkVideoView);
            arrayDeque.addLast(qkVideoView);
        }
        LogUtils.d(TAG, "preLoad end :" + VideoUrlUtils.convertUrlToPath(uri));
    }


    /**
     * From here on, forwarders assume mQkVideoView is non-null.
     */
    @Override
    public int getBufferPercentage() {
        return mQkVideoView.getBufferPercentage();
    }


    @Override
    public boolean isFullScreen() {
        return mQkVideoView.isFullScreen();
    }

    @Override
    public void toggleFullScreen() {
        mQkVideoView.toggleFullScreen();
    }


    @Override
    public void setLock(boolean isLock) {
        mQkVideoView.setLock(isLock);
    }

    @Override
    public boolean getLockState() {
        return mQkVideoView.getLockState();
    }


    /**
     * 设置播放器的配置
     *
     * @param playConfig {@link PlayerConfig}
     */
    public void playerConfig(final PlayerConfig playConfig) {
        // Only stored; views pick it up in preLoad, changToNewUri or on creation, not the current
        // view at once.
        this.playConfig = playConfig;
    }

    @Override
    public Uri getPlayUri() {
        // Returns null whatever is playing, as do getDefinitionData and getMediaPlayer;
        // switchDefinition does nothing.
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        return null;
    }

    @Override
    public void switchDefinition(String url) {

    }

    @Override
    public AbstractPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public void attachMediaControl(BaseVideoController baseVideoController) {
        mQkVideoView.attachMediaControl(baseVideoController);

    }

    @Override
    public void detachMediaControl() {
        mQkVideoView.detachMediaControl();
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        mQkVideoView.addMediaPlayerListener(iMediaPlayerListener);
    }

    @Override
    public void addMediaPlayerListeners(List<IMediaPlayerListener> iMediaPlayerListeners) {
        mQkVideoView.addMediaPlayerListeners(iMediaPlayerListeners);
    }

    @Override
    public List<IMediaPlayerListener> getMediaPlayerListeners() {
        return mQkVideoView.getMediaPlayerListeners();
    }

    /**
     * Removes any QkVideoView already in the container, detaches the current view from its old
     * parent, since Android's addView throws for a child that still has one, and adds it filling
     * the container; returns this for chaining.
     */
    public PlayerAttachListManager attachView(ViewGroup playerContainer) {
        this.parentView = playerContainer;
        for (int i = 0; i < playerContainer.getChildCount(); i++) {
            View view = playerContainer.getChildAt(i);
            if (view instanceof QkVideoView) {
                playerContainer.removeView(view);
                // the next child moved into index i
                i--;
            }
        }
        ViewGroup parent = (ViewGroup) mQkVideoView.getParent();
        if (null != parent) {
            parent.removeView(mQkVideoView);
        }
        parentView.addView(mQkVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    @Override
    public void setMediaIntercept(IMediaIntercept iMediaIntercept) {
        mQkVideoView.setMediaIntercept(iMediaIntercept);
    }


    @Override
    public void replay() {
        mQkVideoView.replay();
    }

    @Override
    public void retry() {
        mQkVideoView.retry();
    }

    /**
     * Besides pausing the current view, releases every other pooled view.
     */
    public void onPause() {
        if (null != mQkVideoView) {
            mQkVideoView.onPause();;
        }
        releaseLoseFocusVideo();
    }

    public void onResume() {
        mQkVideoView.onResume();
    }

    /**
     * Destroys every pooled view, current included, without removing it from the container or
     * emptying the deque.
     */
    public void onDestroy() {
        for (QkVideoView qkVideoView : arrayDeque) {
            qkVideoView.destroy();
        }
    }

    public void changToNewUri(Uri uri) {
        changToNewUri(uri, -1);
    }

    /**
     * The old current view is destroyed first, then a view is chosen as in getValidQkVideoView,
     * moved to the tail and made current, and uri is stored for go. The chosen view is not added
     * to the container here. A null uri only logs.
     */
    public void changToNewUri(Uri uri, int currentPosition) {
        LogUtils.d(TAG, "changToNewUri start");

        if (null != uri) {
            if (null != mQkVideoView) {
                mQkVideoView.destroy();
            }
            QkVideoView qkVideoView = getValidQkVideoView(uri);
            qkVideoView.setPlayerConfig(this.playConfig);
            this.currentUri = uri;

            arrayDeque.remove(qkVideoView);
            arrayDeque.addLast(qkVideoView);

            // Preload hit: the loaded content is kept and only the flag and position change.
            if (uri.equals(qkVideoView.getVideoUri())) {
                qkVideoView.setValid(false);
                qkVideoView.setVideoPositionAtList(currentPosition);
                this.mQkVideoView = qkVideoView;
                return;
            }
            // A view with its flag clear is destroyed so that its previous content is dropped
            // before go plays uri in it.
            if (!qkVideoView.isValid()) {
                qkVideoView.destroy();
                qkVideoView.setValid(false);
            }
            qkVideoView.setVideoPositionAtList(currentPosition);
            this.mQkVideoView = qkVideoView;
            return;
        }
        LogUtils.d(TAG, "changToNewUri end");
    }

    public void releaseLoseFocusVideo() {
        for (QkVideoView qkVideoView : arrayDeque) {
            if (qkVideoView != mQkVideoView) {
                qkVideoView.release();
            }
        }
    }

    /**
     * Unlike releaseLoseFocusVideo, also destroys the current view and removes it from its parent,
     * so attachView is needed to show it again.
     */
    public void releaseAllVideo() {
        for (QkVideoView qkVideoView : arrayDeque) {
            if (qkVideoView != mQkVideoView) {
                qkVideoView.release();
            } else {
                qkVideoView.destroy();
                ViewGroup parent = (ViewGroup) qkVideoView.getParent();
                if (null != parent) {
                    parent.removeView(qkVideoView);
                }
            }
        }
    }

    /**
     * Frees views whose row is more than one step from currentPosition, skipping -1. Example:
     * currentPosition 5, views at 3, 4, 6 and -1: only the view at 3 is freed, since |5-3| = 2. A
     * far current view is destroyed and removed from its parent instead of released.
     */
    public void releaseBucketByPosition(int currentPosition) {
        boolean isRelease = false;
        for (QkVideoView qkVideoView : arrayDeque) {
            if ((qkVideoView.getVideoPositionAtList() != -1)
                    && (Math.abs(currentPosition - qkVideoView.getVideoPositionAtList()) > 1)) {
                isRelease = true;
                if (isDebug()) {
                    LogUtils.d(TAG, "release :" + qkVideoView.hashCode() + "; index" + 0);
                }
                if (qkVideoView != mQkVideoView) {
                    qkVideoView.release();
                } else {
                    qkVideoView.destroy();
                    ViewGroup parent = (ViewGroup) qkVideoView.getParent();
                    if (null != parent) {
                        parent.removeView(qkVideoView);
                    }
                }
            }
        }

        if (isRelease && isDebug()) {
            LogUtils.d(TAG, "currentPosition : " + currentPosition);
            reportBuckets();
        }
    }

    /**
     * Plays currentUri in the current view from 0 with needPing false, so changToNewUri must have
     * run first.
     */
    public void go() {
        LogUtils.d(TAG, "play start :" + VideoUrlUtils.convertUrlToPath(currentUri));
        if (null != mQkVideoView && null != currentUri) {
            mQkVideoView.play(this.currentUri, 0L,false);
        }
        LogUtils.d(TAG, "play end :" + VideoUrlUtils.convertUrlToPath(currentUri));
    }

}
