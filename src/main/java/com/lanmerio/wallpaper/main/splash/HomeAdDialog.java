/*
 * Shows an ad in a dialog that cannot be cancelled. After the view is created, it requests an ad
 * through AdUtils. When the ad loads, it shows the `all` view and binds the ad into the `flAd`
 * frame. The dialog closes when `ivClose` is tapped, or when loading or binding reports a failure.
 * It uses `dismissAllowingStateLoss`, so it can still close after the host's state has been saved.
 */
package com.lanmerio.wallpaper.main.splash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;

public class HomeAdDialog extends BaseDialogFragment {
    /**
     * Takes no arguments, so the fragment carries no Bundle and all of its behaviour is fixed in
     * `onViewCreated`.
     */
    public static HomeAdDialog newInstance() {
        HomeAdDialog fragment = new HomeAdDialog();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_ad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View ivClose = view.findViewById(R.id.ivClose);
        FrameLayout flAd = view.findViewById(R.id.flAd);
        View all = view.findViewById(R.id.all);
        // Back presses and outside taps are turned off, so only `ivClose` or an ad failure closes
        // the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        // The listener is called back later, possibly after the fragment has left its activity, so
        // each failure path checks `isAdded` before dismissing.
        AdUtils.requestAd(getActivity(), "9004500", null, 2, new AdUtils.ADLoadListener() {
            @Override
            public void onAdFailed(String mS) {
                LogUtils.e("pader", "onAdFailed:" + mS);
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onADLoaded(IMultiAdObject multiAdObject) {
                // `all` is made visible even when `multiAdObject` is null, and in that case
                // nothing is bound into `flAd`.
                all.setVisibility(View.VISIBLE);
                if (multiAdObject != null) {
                    multiAdObject.bindView(flAd, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        // A failure reported after loading, while the ad is bound, closes the
                        // dialog the same way a load failure does.
                        @Override
                        public void onAdFailed(String mS) {
                            LogUtils.e("pader", "onAdFailed mS: " + mS);
                            if (isAdded()) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
                }
            }

        }, null);
    }
}
