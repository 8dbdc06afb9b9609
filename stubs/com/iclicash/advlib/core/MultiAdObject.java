// Stand-in for the iclicash ad SDK (not served): a loaded ad. Its creative is a placeholder view;
// every event is reported through the SDK's listeners, posted on the main looper.
package com.iclicash.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

class MultiAdObject implements IMultiAdObject {

    // how long a splash ad stays before it times over
    static final long SPLASH_SHOW_MS = 5000;

    private final Handler handler;
    private final AdRequestParam param;
    private View adView;
    private Runnable splashTimeOver;

    MultiAdObject(Handler handler, AdRequestParam param) {
        this.handler = handler;
        this.param = param;
    }

    @Override
    public void bindView(ViewGroup container, ADEventListener listener) {
        View view = attach(container, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        if (listener != null) {
            view.post(listener::onADExposed);
        }
    }

    @Override
    public ICliBundle convert2ICliBundle() {
        return ICliBundle.forSlot(param.adslotID, param.extraBundle);
    }

    /**
     * The video "plays" at once: show, reward, video complete and close, in that order.
     */
    @Override
    public void showRewardVideo(Activity activity) {
        AdRequestParam.ADRewardVideoListener listener = param.adRewardVideoListener;
        if (listener == null) {
            return;
        }
        Bundle extras = convert2ICliBundle().tbundle;
        handler.post(() -> listener.onAdShow(extras));
        handler.post(() -> listener.onReward(extras));
        handler.post(() -> listener.onVideoComplete(extras));
        handler.post(() -> listener.onAdClose(extras));
    }

    @Override
    public void showSplashView(ViewGroup container, SplashEventListener listener) {
        View view = attach(container, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(v -> listener.onObClicked());
        view.post(listener::onObShow);
        cancelSplash();
        // A splash whose view has left the screen reports nothing more.
        splashTimeOver = () -> {
            if (view.isAttachedToWindow()) {
                listener.onObTimeOver();
            }
        };
        handler.postDelayed(splashTimeOver, SPLASH_SHOW_MS);
    }

    void cancelSplash() {
        if (splashTimeOver != null) {
            handler.removeCallbacks(splashTimeOver);
            splashTimeOver = null;
        }
    }

    // One ad view per ad: binding again moves it into the new container.
    private View attach(ViewGroup container, int height) {
        if (adView == null) {
            adView = new AdPlaceholderView(container.getContext(), "广告");
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return adView;
    }
}
