package com.lanmerio.wallpaper.wallpaper.service;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.norvarel.framework.core.utils.MmkvUtil;

/**
 * Live wallpaper that loops the video the user chose, without sound. The video's path is kept
 * under "file_path_video".
 */
public class VideoLiveWallpaper extends WallpaperService {

    private static final String KEY_VIDEO_PATH = "file_path_video";

    /**
     * Opens the system page that sets this live wallpaper, or the live wallpaper list where that
     * page is missing.
     */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoLiveWallpaper.class));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {

        private SurfaceHolder mHolder;
        private MediaPlayer mMediaPlayer;
        private String mPlayingPath;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mHolder = holder;
            play();
        }

        /**
         * A video chosen while the wallpaper was already set is picked up when it shows again.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                if (!TextUtils.equals(mPlayingPath, MmkvUtil.getInstance().getString(KEY_VIDEO_PATH))) {
                    play();
                } else if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
            mHolder = null;
        }

        private void play() {
            release();
            String path = MmkvUtil.getInstance().getString(KEY_VIDEO_PATH);
            if (mHolder == null || TextUtils.isEmpty(path)) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setSurface(mHolder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0, 0);
                player.prepare();
                player.start();
                mMediaPlayer = player;
                mPlayingPath = path;
            } catch (Exception e) {
                // A missing or broken file leaves the wallpaper blank.
                e.printStackTrace();
                player.release();
            }
        }

        private void release() {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mPlayingPath = null;
        }
    }
}
