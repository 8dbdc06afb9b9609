// Stand-in for the iclicash ad SDK (not served): one ad request and the listeners that receive
// its answer.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class AdRequestParam {

    final String adslotID;
    final ADLoadListener adLoadListener;
    final ADRewardVideoListener adRewardVideoListener;
    final Bundle extraBundle;

    private AdRequestParam(Builder builder) {
        adslotID = builder.adslotID;
        adLoadListener = builder.adLoadListener;
        adRewardVideoListener = builder.adRewardVideoListener;
        extraBundle = builder.extraBundle;
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String message);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle extras);

        void onAdClick(Bundle extras);

        void onAdClose(Bundle extras);

        void onVideoComplete(Bundle extras);

        void onVideoError(Bundle extras);

        void onSkippedVideo(Bundle extras);

        void onReward(Bundle extras);
    }

    /**
     * Type, count, size and GDT id only shape the creative a real server would send; the stand-in
     * answers every request with one placeholder ad, so they are accepted and not kept.
     */
    public static class Builder {
        private String adslotID;
        private ADLoadListener adLoadListener;
        private ADRewardVideoListener adRewardVideoListener;
        private Bundle extraBundle;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            return this;
        }

        public Builder adCount(int adCount) {
            return this;
        }

        public Builder bannerSize(int width, int height) {
            return this;
        }

        public Builder gdtAppID(String gdtAppID) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            this.adRewardVideoListener = listener;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
