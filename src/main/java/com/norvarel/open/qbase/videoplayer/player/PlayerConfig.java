package com.norvarel.open.qbase.videoplayer.player;

import android.graphics.Color;

/**
 * Settings a video view reads when it creates and drives its player. Built with Builder; the
 * fields stay public because callers adjust them after build().
 */
public class PlayerConfig {

    public boolean isLooping;
    /**
     * One of the IRenderView.AR_* values.
     */
    public int aspectRatio;
    public boolean mAutoRotate;
    public boolean savingProgress;
    /**
     * Milliseconds between progress updates; Integer.MAX_VALUE turns them off.
     */
    public int scheduleInterval = 1000;
    /**
     * A player to use instead of a new QkPlayer.
     */
    public AbstractPlayer mAbstractPlayer;
    public boolean calculateMatch;
    public boolean recordPlayingState = true;
    public boolean enableWatchTime;
    public boolean disableAudioFocus;
    public boolean mutePlay;
    public boolean forceMatchParent;
    public int videoBackgroundColor = Color.BLACK;
    public boolean isDebug;
    public int version;
    public boolean p2pEnable;

    private PlayerConfig() {
    }

    public static class Builder {

        private final PlayerConfig target = new PlayerConfig();

        public Builder setLooping() {
            target.isLooping = true;
            return this;
        }

        public Builder setAspectRatio(int aspectRatio) {
            target.aspectRatio = aspectRatio;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            target.isDebug = isDebug;
            return this;
        }

        public Builder disableAudioFocus() {
            target.disableAudioFocus = true;
            return this;
        }

        public Builder enableWatchTime() {
            target.enableWatchTime = true;
            return this;
        }

        public Builder setVersion(int version) {
            target.version = version;
            return this;
        }

        public Builder setRecordPlayingStateEnable(boolean enable) {
            target.recordPlayingState = enable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            target.videoBackgroundColor = color;
            return this;
        }

        public Builder setP2pEnable(boolean enable) {
            target.p2pEnable = enable;
            return this;
        }

        public PlayerConfig build() {
            return target;
        }
    }
}
