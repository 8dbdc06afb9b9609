// Stand-in for the iclicash ad SDK's banner view (not served). UpdateView shows the delivered ad
// as a placeholder and reports the result to the state listener once the banner is on screen; a
// tap is reported as an ad event.
package com.iclicash.advlib.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.AdPlaceholderView;
import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;

public class ADBanner extends FrameLayout {

    private static final int EVENT_CLICK = 1;

    private AdRequest adRequest;
    private ICliUtils.BannerStateListener stateListener;

    public ADBanner(Context context) {
        super(context);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setStateListener(ICliUtils.BannerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void UpdateView(ICliBundle bundle) {
        removeAllViews();
        boolean delivered = bundle.lastError == null;
        if (delivered) {
            AdPlaceholderView view = new AdPlaceholderView(getContext(), "广告");
            view.setOnClickListener(v -> {
                if (adRequest != null) {
                    adRequest.onClickedReport();
                }
                if (stateListener != null) {
                    stateListener.onADEventTriggered(EVENT_CLICK, bundle.tbundle);
                }
            });
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Posted, so a listener set right after this call still hears the result.
        post(() -> {
            if (stateListener == null) {
                return;
            }
            stateListener.onADDeliveredResult(delivered, delivered ? "" : bundle.lastError);
            if (delivered) {
                stateListener.onADShown();
            }
        });
    }
}
