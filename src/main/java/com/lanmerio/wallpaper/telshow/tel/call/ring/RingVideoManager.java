package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.lanmerio.wallpaper.telshow.video.VideoPlayHelper;

import java.io.File;

/**
 * Plays the chosen caller-show video behind the call screen, looping and silent (the ringtone
 * carries the sound).
 */
public class RingVideoManager {

    private static final RingVideoManager sInstance = new RingVideoManager();

    private VideoPlayHelper mVideoPlayHelper;

    public static RingVideoManager getInstance() {
        return sInstance;
    }

    /**
     * Does nothing when no video has been chosen or its file is gone. A video already playing is
     * stopped first.
     */
    public void playVideo(Context context, String videoPath, ViewGroup container) {
        if (TextUtils.isEmpty(videoPath) || container == null) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        release();
        mVideoPlayHelper = new VideoPlayHelper(context);
        mVideoPlayHelper.attachView(container);
        mVideoPlayHelper.play(VideoUrlUtils.convertRemoteUrl(file.getAbsolutePath()), () -> {
            PlayerConfig config = new PlayerConfig.Builder().setLooping().disableAudioFocus().build();
            config.mutePlay = true;
            return config;
        });
        // The helper adds the player on top of the container's views: move it behind them, so the
        // call screen (number, answer and hang-up) stays in front.
        int others = container.getChildCount() - 1;
        for (int i = 0; i < others; i++) {
            container.getChildAt(0).bringToFront();
        }
    }

    public void release() {
        if (mVideoPlayHelper != null) {
            mVideoPlayHelper.destroyAll();
            mVideoPlayHelper = null;
        }
    }
}
