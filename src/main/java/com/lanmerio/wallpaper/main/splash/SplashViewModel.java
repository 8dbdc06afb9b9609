/*
 * Decides whether a splash ad is shown and for how long. initAd reads the ad slot id from the
 * global config, either now or once the config is ready, and writes it to adId. doScheduleAD
 * starts an 8-second fallback exit and begins observing adId. A non-empty id starts an ad request:
 * a loaded ad is published on showAD and starts a countdown on closeBtnText, while a failure or an
 * empty id sets exit. exit ends the splash, and its permanent observer cancels the pending timers.
 * onCleared undoes every observer, callback, listener and request.
 */
package com.lanmerio.wallpaper.main.splash;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.LogUtils;
import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.lanmerio.wallpaper.ad.CPCICliFactoryHolder;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.common.viewmodel.BaseViewModel;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.utils.SwitchUtils;

public class SplashViewModel extends BaseViewModel {
    public final MutableLiveData<String> adId = new MutableLiveData<>();
    /**
     * Set to true on every ending path; SplashFragment removes itself when it changes.
     */
    public final MutableLiveData<Boolean> exit = new MutableLiveData<>();
    public final MutableLiveData<IMultiAdObject> showAD = new MutableLiveData<>();
    public final MutableLiveData<String> closeBtnText = new MutableLiveData<>();
    private IMultiAdRequest adRequest;
    /**
     * Bound to the looper of the thread that creates the view model; the posted tasks call
     * setValue, which LiveData allows only on the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * With the countdown running down to -1, the labels read 3, 2, 1, 0 one second apart, and exit
     * fires about four seconds after the ad loads.
     */
    private final int maxCuntDown = 3;
    private final GlobalConfigManager.OnConfigReadyListener listener = new GlobalConfigManager.OnConfigReadyListener() {
        @Override
        public void onConfigReady(@NonNull GlobalConfigDTO config) {
            handGlobalConfig(config);
        }
    };

    public SplashViewModel(@NonNull Application application) {
        super(application);
        // A forever observer has no lifecycle, so it is removed by hand in onCleared.
        exit.observeForever(mObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        exit.removeObserver(mObserver);
        adId.removeObserver(mAdObserver);
        mHandler.removeCallbacks(waitGlobalConfigTask);
        mHandler.removeCallbacks(delayExitTask);
        GlobalConfigManager.getInstance(getApplication()).removeOnConfigReadyListener(listener);
        if (adRequest != null) {
            adRequest.cancelSpashAd();
        }
    }

    private void handGlobalConfig(GlobalConfigDTO config) {
        GlobalConfigDTO.OpenScreenAdDTO openScreenAd = config.getOpenScreenAd();
        // The ad id is published only when the config has an open-screen ad and the switch check
        // passes; otherwise null is published, which the ad observer turns into an exit.
        if (openScreenAd != null && SwitchUtils.isADEnable(getApplication())) {
            adId.setValue(openScreenAd.getId());
        } else {
            adId.setValue(null);
        }
    }

    private final Runnable waitGlobalConfigTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * The fallback ending: if nothing else has ended the splash within 8 seconds of doScheduleAD,
     * this task sets exit.
     */
    private final Runnable delayExitTask = new Runnable() {
        @Override
        public void run() {
            exit.setValue(true);
        }
    };
    /**
     * Any exit value cancels both delayed tasks. The countdown task is not removed here; it checks
     * exit itself before each tick.
     */
    Observer<Boolean> mObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean b) {
            if (mHandler != null) {
                mHandler.removeCallbacks(delayExitTask);
                mHandler.removeCallbacks(waitGlobalConfigTask);
            }
        }
    };
    private int currDown = 0;

    /**
     * Calling this twice would post duplicate timers and add the ad observer again.
     */
    public void doScheduleAD() {
        mHandler.postDelayed(waitGlobalConfigTask, 2 * 1000);
        mHandler.postDelayed(delayExitTask, 8 * 1000);
        adId.observeForever(mAdObserver);
    }

    public void closeAD() {
        exit.setValue(true);
    }

    public void initAd() {
        // When the config is already cached, the id is set synchronously; otherwise the listener
        // waits for it and is removed in onCleared.
        GlobalConfigDTO config = GlobalConfigManager.getInstance(getApplication()).getGlobalConfig();
        if (config != null) {
            handGlobalConfig(config);
        } else {
            GlobalConfigManager.getInstance(getApplication()).addOnConfigReadyListener(listener);
        }
    }

    Observer<String> mAdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String aid) {
            // A null or empty id means no ad, so the splash ends at once.
            if (!TextUtils.isEmpty(aid)) {
                try {
                    adRequest = CPCICliFactoryHolder.getInstance(getApplication()).getICliFactory().createNativeMultiAdRequest();
                    DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();

                    AdRequestParam adRequestParams = new AdRequestParam.Builder()
                            .adslotID(aid)
                            .adType(6)
                            .bannerSize(dm.widthPixels, dm.heightPixels)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject adObject) {
                                    showAD.setValue(adObject);
                                    // The countdown restarts from the maximum on each load and its
                                    // first tick is posted without delay.
                                    currDown = maxCuntDown;
                                    mHandler.post(countDownTask);
                                }


                                @Override
                                public void onAdFailed(String reason) {
                                    LogUtils.e("pader=", reason);
                                    exit.setValue(true);
                                }
                            })
                            .extraBundle(null).build();
                    // A null request from the factory ends the splash immediately. An exception
                    // while building the request is only logged, leaving the 8-second fallback to
                    // end it.
                    if (adRequest != null) {
                        adRequest.invokeADV(adRequestParams);
                    } else {
                        exit.setValue(true);
                        LogUtils.e("pader=", adRequest);
                    }
                } catch (Exception e) {
                    LogUtils.e("pader e=", e);
                }
            } else {
                exit.setValue(true);
            }
        }
    };
    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Stops ticking once exit is true, so skipping or closing the ad also ends the
            // countdown.
            if (exit.getValue() != null && exit.getValue()) {
                return;
            }
            if (currDown < 0) {
                exit.setValue(true);
                return;
            }
            closeBtnText.setValue("关闭广告 ｜ " + currDown);
            currDown--;
            mHandler.postDelayed(countDownTask, 1000);
        }
    };
}
