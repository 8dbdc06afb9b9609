/*
 * Builds player settings for a video detail item: a fixed builder setup, then an aspect ratio
 * value chosen from the item's height-to-width ratio. Each call produces a new config, so the
 * model's size is read afresh each time.
 */
package com.lanmerio.wallpaper.telshow.detail;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.video.VideoPlayHelper;

public class DDPlayerConfigFactory implements VideoPlayHelper.PlayerConfigFactory {
    private final VideoDetailItemModel currentModel;

    public DDPlayerConfigFactory(VideoDetailItemModel currentModel) {
        this.currentModel = currentModel;
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setLooping()
                .setAspectRatio(1)
                .isDebug(App.isDebug())
                .disableAudioFocus()
                .enableWatchTime()
                .setVersion(15)
                .setRecordPlayingStateEnable(false)
                .setBackgroundColor(0)
                .setP2pEnable(false);
        PlayerConfig build = builder.build();
        // Without a model, the aspect ratio of 1 set on the builder stays.
        if (currentModel != null) {
            changeConfig(currentModel, build);
        }
        return build;
    }

    private static void changeConfig(VideoDetailItemModel model, PlayerConfig build) {
        float videoWidth = model.getVideoWidth();
        float videoHeight = model.getVideoHeight();
        // A missing dimension keeps 1 and also avoids dividing by a zero width.
        if (videoWidth == 0 || videoHeight == 0) {
            build.aspectRatio = 1;
            return;
        }

        // Example: 1080 wide by 1920 high gives 1.78, above 1.76, so 1; 1080 by 1440 gives 1.33,
        // so 0.
        float radio = videoHeight / videoWidth;
        if (radio > 1.76) {
            build.aspectRatio = 1;
        } else {
            build.aspectRatio = 0;
        }
    }
}
