// Stand-in for the iclicash ad SDK (not served): one loaded ad and the ways to show it.
package com.iclicash.advlib.core;

import android.app.Activity;
import android.view.ViewGroup;

public interface IMultiAdObject {

    void bindView(ViewGroup container, ADEventListener listener);

    ICliBundle convert2ICliBundle();

    void showRewardVideo(Activity activity);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }

    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }
}
