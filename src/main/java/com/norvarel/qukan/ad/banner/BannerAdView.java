/*
 * A RelativeLayout that holds one SDK banner at a time. Each bind throws away the previous banner
 * and adds a new full-width one. It then lets the model render into it, forwards every banner
 * event to the model as a click, and records the impression on that banner.
 */
package com.norvarel.qukan.ad.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

public class BannerAdView extends RelativeLayout {
    private ADBanner mAdBanner;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null models are ignored. When notBdAd is true, models of that type are skipped too, and the
     * current content stays in place.
     */
    public void upadate(CpcADNativeModel model, boolean notBdAd) {
        if (model == null) return;
        if (notBdAd && model.getADType() == AdTypeEnum.BaiDu) {
            return;
        }
        bindCpc(model);
    }

    public void bindCpc(final CpcADNativeModel model) {
        // Clearing first means repeated updates replace the banner instead of stacking a new one.
        removeAllViews();
        mAdBanner = new ADBanner(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mAdBanner, layoutParams);
        model.bindView(mAdBanner);
        // The event code is ignored, so each triggered event counts as a click.
        mAdBanner.setStateListener(new ICliUtils.BannerStateListener() {
            @Override
            public void onADShown() {

            }

            @Override
            public void onADEventTriggered(int i, Bundle bundle) {
                model.handleClick();
            }

            @Override
            public void onADDeliveredResult(boolean b, String s) {

            }

        });
        // Recorded after bindView, so the impression is tied to a banner that already shows the
        // ad.
        model.recordImpression(mAdBanner);
    }

}
