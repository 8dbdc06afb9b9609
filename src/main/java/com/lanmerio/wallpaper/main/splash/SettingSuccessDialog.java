/*
 * Shows a dialog that cannot be cancelled: a banner ad loads into `flAd` as soon as the view is
 * created, and `tvKnow` starts a reward video. The dialog closes when the reward video fails to
 * load, is closed, errors or completes. A banner failure is only logged and leaves the dialog
 * open. Back presses and outside taps are turned off, so those reward-video callbacks are the only
 * way the dialog closes.
 */
package com.lanmerio.wallpaper.main.splash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;

public class SettingSuccessDialog extends BaseDialogFragment {
    public static SettingSuccessDialog newInstance() {
        SettingSuccessDialog fragment = new SettingSuccessDialog();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting_ok_ad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View tvKnow = view.findViewById(R.id.tvKnow);
        FrameLayout flAd = view.findViewById(R.id.flAd);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        tvKnow.setOnClickListener(v -> {
            // Repeated taps within the guard window are dropped, so one press doesn't start two
            // reward-video requests.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // Loading and playback are handled separately: the first listener shows the video once
            // it loads, and the second reacts to playback events.
            AdUtils.rewardVideoAd(getActivity(), "9004503", null, new AdUtils.ADLoadListener() {
                @Override
                public void onAdFailed(String s) {
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onADLoaded(IMultiAdObject multiAdObject) {
                    if (multiAdObject != null) {
                        // `getActivity()` is null if the fragment left its activity while the
                        // video was loading; in that case nothing is shown.
                        if (getActivity() != null) {
                            multiAdObject.showRewardVideo(getActivity());
                        }
                    }
                }

            }, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdShow(Bundle arg0) {

                }

                // Closing, a video error and completion each dismiss the dialog. Each is guarded
                // by `isAdded`, so a callback arriving after the fragment left its activity does
                // nothing.
                @Override
                public void onAdClose(Bundle arg0) {
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onVideoError(Bundle arg0) {
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }

                // Show, reward, click and skip need no action here; the dialog waits for close,
                // error or completion.
                @Override
                public void onReward(Bundle arg0) {

                }

                @Override
                public void onAdClick(Bundle arg0) {

                }

                @Override
                public void onVideoComplete(Bundle arg0) {
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onSkippedVideo(Bundle arg0) {

                }
            });

        });
        // The banner loads independently of the button; on failure it only logs, leaving `flAd`
        // empty while the dialog stays open.
        AdUtils.bannerAd(getActivity(), "9004502", new AdUtils.ADLoadListener() {
            @Override
            public void onAdFailed(String s) {
                LogUtils.e("pader", "onAdFailed:" + s);
            }

            @Override
            public void onADLoaded(IMultiAdObject multiAdObject) {
                if (multiAdObject != null) {
                    multiAdObject.bindView(flAd, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdFailed(String mS) {
                            LogUtils.e("pader", "onAdFailed mS: " + mS);
                        }
                    });
                }
            }
        });
    }
}
