/*
 * Keeps one current DDVideoView for playback and recycles player views through two pools. The
 * preload list holds at most two views already loading a URI. The idle list holds destroyed,
 * detached views waiting for reuse. play() takes the view matching the URI from the preload list,
 * else one from the idle list, else builds a new one, and makes it current. Calls made before any
 * view is current (attachView, attachMediaControl, addMediaPlayerListener) are parked in the temp
 * fields, and the next play() applies them.
 */
package com.lanmerio.wallpaper.telshow.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.lanmerio.wallpaper.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于视频的预加载与优化，按照顺序进行预加载视频，复用预加载视频View
 */
public class VideoPlayHelper {

    private final Context mContext;

    /**
     * Views holding a preloaded URI, oldest first. play() removes the matching view, so the view
     * being played is not evicted by later preloads.
     */
    private final List<DDVideoView> mPreloadVideoViews = new LinkedList<>();
    /**
     * Views already destroyed and detached from any parent. preload() and play() take the first of
     * these before constructing a new view.
     */
    private final List<DDVideoView> mIdleVideoViews = new LinkedList<>();

    private static final int maxPreloadVideoCount = 2; //默认最大可预缓存视频个数

    private DDVideoView mVideoView; //当前使用的播放器
    /**
     * Set by pause(). resume() acts only while this is still the current view, so after play()
     * switches to another view, resume() does nothing.
     */
    private DDVideoView mPausedVideoView;
    private BaseVideoController mVideoController;


    /**
     * Container parked by attachView() while no view is current. play() attaches to it and clears
     * it.
     */
    private ViewGroup tempViewGroup;
    private BaseVideoController tempVideoController;
    /**
     * Listeners parked while no view is current. play() adds them to the chosen view and then
     * clears the list, so they are added only once.
     */
    private final List<IMediaPlayerListener> tempIMediaPlayerListeners = new ArrayList<>();

    public interface PlayerConfigFactory {
        PlayerConfig getPlayerConfig();
    }

    public VideoPlayHelper(Context context) {
        mContext = context;
    }

    private DDVideoView newVideoView() {
        DDVideoView videoView = new DDVideoView(mContext);
        videoView.setId(R.id.video_view);
        return videoView;
    }

    public void attachView(ViewGroup viewGroup) {
        //防止多次添加
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof DDVideoView) {
                viewGroup.removeView(childAt);
            }
        }
        // With no current view, the container is remembered so the view chosen by the next play()
        // lands in it.
        if (mVideoView == null) {
            tempViewGroup = viewGroup;
            return;
        }
        // A View can have only one parent, so the current view is removed from any other container
        // before being added here.
        ViewGroup parent = (ViewGroup) mVideoView.getParent();
        if (parent != null) {
            if (parent == viewGroup) {
                return;
            }
            parent.removeView(mVideoView);
        }
        // -1 is MATCH_PARENT, so the player fills the container in both directions.
        viewGroup.addView(mVideoView, -1, -1);
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.onPause();
            mPausedVideoView = mVideoView;
        }
    }

    public void resume() {
        // Only a view that this helper paused is resumed. The reference is cleared so a second
        // resume() does nothing.
        if (mVideoView != null && mVideoView == mPausedVideoView) {
            mPausedVideoView = null;
            mVideoView.onResume();
        }
    }

    /**
     * 预加载视频
     */
    public void preload(Uri uri, PlayerConfigFactory playerConfigFactory) {
        if (uri == null) {
            return;
        }
        // A URI that is already preloading is ignored, so no two preload views hold the same URI.
        for (DDVideoView videoView : mPreloadVideoViews) {
            if (uri.equals(videoView.getVideoUri())) {
                return;
            }
        }
        DDVideoView targetView;
        if (mIdleVideoViews.size() > 0) {
            targetView = mIdleVideoViews.remove(0);
        } else {
            targetView = newVideoView();
        }
        if (playerConfigFactory != null) {
            targetView.setPlayerConfig(playerConfigFactory.getPlayerConfig());
        }
        // The idle view is reused as-is. Its config is replaced only when a factory is given.
        targetView.preLoad(uri);
        mPreloadVideoViews.add(targetView);
        // Example: preloading A, B and C gives [A, B, C]. The size 3 is above 2, so A is
        // destroyed, detached and moved to the idle list, leaving [B, C].
        if (mPreloadVideoViews.size() > maxPreloadVideoCount) {
            targetView = mPreloadVideoViews.remove(0);
            destroyVideoView(targetView); //由于最大缓存数为2，缓存数超过2之后超出部分的会被销毁
            mIdleVideoViews.add(targetView);
        }
    }

    /**
     * 播放视频
     */
    public void play(Uri uri, PlayerConfigFactory playerConfigFactory) {
        if (uri == null) {
            return;
        }
        DDVideoView targetView = null;
        //在预加载的List中优先查看已经预加载过的视频
        for (int i = 0; i < mPreloadVideoViews.size(); i++) {
            DDVideoView videoView = mPreloadVideoViews.get(i);
            if (uri.equals(videoView.getVideoUri())) {
                targetView = videoView;
                // Removing by index inside the loop is safe only because the loop breaks right
                // after.
                mPreloadVideoViews.remove(i);
                break;
            }
        }
        //先找缓存好的，如果均未找到则从闲置视频播放器中获取一个播放器
        if (targetView == null && !mIdleVideoViews.isEmpty()) {
            targetView = mIdleVideoViews.remove(0);
        }
        //最后找不到才会新建一个新的播放器
        if (targetView == null) {
            targetView = newVideoView();
        }
        // The current view must be set before the parked state is applied, because
        // attachMediaControl() and attachView() act on mVideoView.
        mVideoView = targetView;

        //缓存的Media监听
        for (IMediaPlayerListener tempIMediaPlayerListener : tempIMediaPlayerListeners) {
            targetView.addMediaPlayerListener(tempIMediaPlayerListener);
        }
        tempIMediaPlayerListeners.clear();

        //设置视频控制UI
        if (tempVideoController != null) {
            attachMediaControl(tempVideoController);
            tempVideoController = null;
        }
        //挂载到缓存的容器
        if (tempViewGroup != null) {
            attachView(tempViewGroup);
            tempViewGroup = null;
        }
        if (playerConfigFactory != null) {
            targetView.setPlayerConfig(playerConfigFactory.getPlayerConfig());
        }
        // Playback starts at position 0.
        targetView.play(uri, 0L, false);
    }

    public void attachMediaControl(BaseVideoController mediaController) {
        if (mVideoView != null) {
            // The controller is kept only so that destroy() can drop it.
            mVideoController = mediaController;
            this.mVideoView.attachMediaControl(mediaController);
        } else {
            tempVideoController = mediaController;
        }
    }

    public void detachMediaControl() {
        if (mVideoView != null) {
            mVideoController = null;
            mVideoView.detachMediaControl();
        } else {
            tempVideoController = null;
        }
    }

    public void addMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        if (mVideoView != null) {
            mVideoView.addMediaPlayerListener(iMediaPlayerListener);
        } else {
            tempIMediaPlayerListeners.add(iMediaPlayerListener);
        }
    }

    public void removeMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        if (mVideoView != null) {
            // The listener is removed from the list the view returns, not through a view method.
            ArrayList<IMediaPlayerListener> mediaPlayerListeners = mVideoView.getMediaPlayerListeners();
            if(mediaPlayerListeners!=null){
                mediaPlayerListeners.remove(iMediaPlayerListener);
            }
        } else {
            tempIMediaPlayerListeners.remove(iMediaPlayerListener);
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * 销毁正在使用的视频播放器
     */
    public void destroy() {
        long start = System.currentTimeMillis();
        if (mVideoView != null) {
            detachMediaControl();
            destroyVideoView(mVideoView);
            // The destroyed, detached view goes back to the idle list for the next preload() or
            // play().
            mIdleVideoViews.add(mVideoView);
            mVideoView = null;
        }
        if (mVideoController != null) {
            mVideoController = null;
        }
        tempViewGroup = null;
        tempIMediaPlayerListeners.clear();
        if (tempVideoController != null) {
            tempVideoController = null;
        }
        mPausedVideoView = null;
        Log.i("Test", "=======destroy 耗时===========" + (System.currentTimeMillis() - start));
    }

    public void retry() {
        if (mVideoView != null) {
            mVideoView.retry();
        }
    }

    /**
     * The player is destroyed first, then detached, so the view can later be added to another
     * container.
     */
    private static void destroyVideoView(DDVideoView videoView) {
        if (videoView != null) {
            videoView.destroy();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
        }
    }

    /**
     * 销毁所有播放器View
     */
    public void destroyAll() {
        // Preload and idle views are destroyed here but not removed from their parents. Both lists
        // are emptied, so later calls build new views.
        destroy();
        for (DDVideoView videoView : this.mPreloadVideoViews) {
            videoView.destroy();
        }
        mPreloadVideoViews.clear();
        for (DDVideoView videoView : this.mIdleVideoViews) {
            videoView.destroy();
        }
        mIdleVideoViews.clear();
    }
}
