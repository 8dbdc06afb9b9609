/*
 * Shows timer progress with three Lottie animations inflated from one layout: a loading animation
 * whose frame follows the progress fraction, an energy animation that loops while progress is
 * below one, and a completion animation played once. Each animation is fetched by URL
 * asynchronously and applied to its view only when a non-null composition arrives. The overridden
 * base-class methods drive the views: progress updates, pause and resume, and the coin display.
 */
package com.norvarel.qukan.timercore.widgets;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.timercore.R;

/**
 * 通用的定时器view
 */
public class CommonTimerView extends BaseTimerView {
    private LottieAnimationView mLoadingView, mEnergyView, mCompleteView;

    public CommonTimerView(Context context) {
        this(context, null);
    }

    public CommonTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_timer_view, this);
        mLoadingView = findViewById(R.id.loading_view);
        mEnergyView = findViewById(R.id.energy_view);
        mCompleteView = findViewById(R.id.complete_view);
        // Loading and energy repeat without end (repeat count -1), while the completion view keeps
        // the default single play; all three render at half scale.
        mLoadingView.setScale(0.5f);
        mLoadingView.setRepeatCount(-1);
        mEnergyView.setScale(0.5f);
        mEnergyView.setRepeatCount(-1);
        mCompleteView.setScale(0.5f);
        String loadingUrl = "https://static.timer-assets.example/json/timer_ui_loading_one.json";
        String energyUrl = "https://static.timer-assets.example/json/timer_ui_loading_one_auxiliary.json";
        String completeUrl = "https://static.timer-assets.example/json/timer_ui_coin_one.json";
        // The three requests run independently, so the views can receive their compositions in any
        // order.
        loadLottieResources(mLoadingView, loadingUrl);
        loadLottieResources(mEnergyView, energyUrl);
        loadLottieResources(mCompleteView, completeUrl);
    }

    private void loadLottieResources(final LottieAnimationView lottieAnimationView, String path) {
        LottieCompositionFactory.fromUrl(App.get(), path).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                // A null result leaves the view as it was.
                if (composition != null) {
                    lottieAnimationView.setComposition(composition);
                }
            }
        });
    }

    @Override
    public void updateProgress(@FloatRange(from = 0.0, to = 1.0) float percent) {
        // The loading view is never played; its frame is set from the fraction, so 0.25 shows the
        // frame a quarter of the way through.
        mLoadingView.setProgress(percent);
        // At 1 or above the energy loop stops; below 1 it is started only when idle, so calling
        // this on every tick does not restart it each time.
        if (percent >= 1) {
            mEnergyView.pauseAnimation();
        } else {
            if (!mEnergyView.isAnimating()) {
                mEnergyView.playAnimation();
            }
        }
    }

    @Override
    public void showGoldCoin(int goldCoinCount, int taskType) {
        // The completion animation starts first, then the coin count and task type are handed on
        // with the container and the loading view.
        setComplete();
        CoinAnimateUtils.showUpCoin(getContext(), mContainer, mLoadingView, goldCoinCount, taskType);
    }

    @Override
    public void setComplete() {
        if (mCompleteView != null) {
            mCompleteView.playAnimation();
        }
    }

    @Override
    public void resume() {
        // Only the energy loop is resumed, because the loading view moves only through
        // updateProgress.
        mEnergyView.resumeAnimation();
    }

    @Override
    public void pause() {
        mEnergyView.pauseAnimation();
    }

    @Override
    public View getLoadingView() {
        return mLoadingView;
    }
}
