package com.norvarel.qukan.ad.listener;

import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;

/**
 * Sizes the ad container according to the image load result. targetView must already have layout
 * params, because they are changed in place.
 */
public class AdImageLoadListener implements ImageLoadListener {

    private View targetView;

    public AdImageLoadListener(View view) {
        this.targetView = view;
    }

    @Override
    public void onSuccess() {
        // rebind layout height
        targetView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onFailed(String msg) {
        // change layout height to 1 pix,so that the layout will be not show
        targetView.getLayoutParams().height = 1;
    }
}
