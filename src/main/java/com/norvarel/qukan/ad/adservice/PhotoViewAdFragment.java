/*
 * Shows one ad inside a photo viewer. When the view is created, a loading indicator appears and
 * the AdService is asked for an ad for a fixed slot and scene, passing the flag and bundle set
 * earlier. A delivered model is routed by its type: one type is drawn into the image-and-title
 * layout, and any other type into the SDK banner. Either way an impression is recorded and clicks
 * go back to the model. If the request errors, a fixed image is loaded with Glide, scaled to the
 * screen width, and taps go to the listener the host supplied.
 */
package com.norvarel.qukan.ad.adservice;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class PhotoViewAdFragment extends Fragment {

    /**
     * Image loaded by bindAdFailedView when the ad request ends in an error.
     */
    private static String failedImageUrl = "http://cdn.aiclicash.com//uploads/f9e7a7cb4be35848774248b8d1ef25ef_1001028_690_360.jpg";
    public static String failedJumpUrl = "http://cfg.aiclk.com/hdjump?iclicashid=7854321";

    /**
     * These views are looked up in onCreateView and stay null until it runs.
     */
    NetworkImageView imgCpcAdFailed;
    LinearLayout linearCpcAdFailed;
    LinearLayout llLoading;
    ADBanner banner;
    private Bundle bundle;
    /**
     * Only read in onCreateView, so setIsFillBaiduAd and setBundle must be called before the view
     * is created to reach the request.
     */
    private boolean isFillBaiduAd;
    /**
     * Optional; while it is null, taps on the fallback image do nothing.
     */
    private View.OnClickListener failedClickListener;
    private TextView mTvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_photo_view_ad, null);

        this.banner = (ADBanner) view.findViewById(R.id.ad_banner);
        this.imgCpcAdFailed = (NetworkImageView) view.findViewById(R.id.img_cpc_ad_failed);
        this.linearCpcAdFailed = (LinearLayout) view.findViewById(R.id.linear_cpc_ad_failed);
        this.llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Stays visible until an ad image loads, a banner ad binds, or the request fails.
        llLoading.setVisibility(View.VISIBLE);

        // The returned subscription is not kept, which is why CheckResult is suppressed, so both
        // callbacks recheck that the views and activity still exist before touching them.
        QKServiceManager.get(AdService.class).getAdBySoltId(getActivity(), "7398689", "person_atlas_last",
                isFillBaiduAd, bundle).subscribe(model -> bindAdView(model), throwable -> bindAdFailedView());

        return view;
    }

    private void bindAdView(CpcADNativeModel model) {
        // The result can arrive after the view or activity is gone; in that case nothing is bound.
        if (banner == null || banner.getContext() == null || !ActivityUtil.checkActivityExist(getActivity())) {
            return;
        }

        // The banner does not render this type, so the image-and-title layout shows its picture
        // and the banner is hidden.
        if (model.getADType() == AdTypeEnum.BaiDu) {
            linearCpcAdFailed.setVisibility(View.VISIBLE);
            this.banner.setVisibility(View.GONE);

            mTvTitle.setText(model.getTitle());
            // The loading indicator hides only when the image loads successfully; the failure
            // callback leaves it as it is.
            imgCpcAdFailed.setImageLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    llLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(String reason) {

                }
            }).setImage(model.getImageUrl());

            // The impression is tied to the container layout, the area that is visible in this
            // branch.
            model.recordImpression(linearCpcAdFailed);

            imgCpcAdFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.handleClick(v);
                }
            });
        } else {
            // For every other type the model renders itself into the banner, and the impression is
            // tied to the banner.
            llLoading.setVisibility(View.GONE);
            model.bindView(banner);
            model.recordImpression(banner);
            this.linearCpcAdFailed.setVisibility(View.GONE);

            banner.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADShown() {

                }

                @Override
                public void onADEventTriggered(int i, Bundle bundle) {
                    // Every banner event is forwarded as a click, whatever its code.
                    model.handleClick();

                }

                @Override
                public void onADDeliveredResult(boolean b, String s) {

                }
            });
        }
    }

    private void bindAdFailedView() {
        // Checks the fragment's context rather than the banner, since this path never uses the
        // banner.
        if (getContext() == null || !ActivityUtil.checkActivityExist(getActivity())) {
            return;
        }

        llLoading.setVisibility(View.GONE);
        this.linearCpcAdFailed.setVisibility(View.VISIBLE);
        // The image is loaded at its original size so that its real dimensions can drive the
        // scaling below.
        Glide.with(this).asBitmap().load(failedImageUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Fit the image to the screen width, keeping its aspect ratio
                int width = resource.getWidth();

                int height = resource.getHeight();
                int width1 = ScreenUtil.getScreenWidth(imgCpcAdFailed.getContext());
                // Multiplying before dividing keeps precision in integer math; for example, a
                // 600x300 bitmap on a 1080-wide screen gives 1080*300/600 = 540.
                int height1 = width1 * height / width;
                // Changes the params from the inflated layout in place, setting the exact width
                // and height.
                ViewGroup.LayoutParams layoutParams = imgCpcAdFailed.getLayoutParams();
                layoutParams.height = height1;
                layoutParams.width = width1;
                imgCpcAdFailed.setImageBitmap(resource);
            }
        });
        // The listener is read at tap time, so setFailedClickListener still takes effect after
        // this view is bound.
        imgCpcAdFailed.setOnClickListener(view -> {
            if (failedClickListener != null){
                failedClickListener.onClick(view);
            }
        });
    }

    public void setFailedClickListener(View.OnClickListener listener){
        this.failedClickListener = listener;
    }

    public void setIsFillBaiduAd(boolean isFillBaiduAd) {
        this.isFillBaiduAd = isFillBaiduAd;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
