/*
 * Shows one loaded ad model inside a container, then removes itself after a short countdown.
 * updata picks the image view or the banner by ad type, records the impression, reports isVideo to
 * the callback and starts a timer. The timer writes the remaining seconds into the close label.
 * removeFeedVideoView is the single exit: the close label, a failed image load and the timer's end
 * all call it. setCallBack must come before updata for isVideo to be reported.
 */
package com.norvarel.qukan.ad.feeds.feedsvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class FeedVideoAdView extends RelativeLayout {

    ADBanner Adbanner;
    NetworkImageView mAdImv;
    TextView tvCloseAd;
    FeedVideoAdCallBack mCallBack;
    CountDownTimer countDownTimer;

    public FeedVideoAdView(Context context) {
        this(context, null);
    }

    public FeedVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_feed_video_ad, this, true);
        initView(context);
    }

    private void initView(Context context) {
        Adbanner = findViewById(R.id.holder_adbanner);
        tvCloseAd = findViewById(R.id.tv_close_ad);
        mAdImv = findViewById(R.id.imv_baidu_ad);
        // Closing by hand fires close but not detach.
        tvCloseAd.setOnClickListener(v -> removeFeedVideoView(true, false));
    }

    public void updata(CpcADNativeModel model) {
        // BaiDu ads are drawn as one image with their own click handling; every other type is
        // bound to the banner.
        if (model.getADType() == AdTypeEnum.BaiDu) {
            model.recordImpression(this);
            mAdImv.setVisibility(VISIBLE);
            Adbanner.setVisibility(GONE);
            mAdImv.setImageLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    Log.e("FeedVideoAdView", "onSuccess");
                }

                @Override
                public void onFailed(String failReason) {
                    Log.e("FeedVideoAdView", "onFailed");
                    // A failed image removes the view and fires close, so no blank ad stays on
                    // screen.
                    removeFeedVideoView(true, false);
                }
            }).setImage(model.getImageUrl());
            mAdImv.setOnClickListener(v -> model.handleClick(v));
        } else {
            mAdImv.setVisibility(GONE);
            Adbanner.setVisibility(VISIBLE);
            model.bindView(Adbanner);
            Adbanner.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADShown() {

                }

                @Override
                public void onADEventTriggered(int i, Bundle bundle) {
                    // Every banner event, whatever its id, is forwarded to the model as a click.
                    model.handleClick();
                }

                @Override
                public void onADDeliveredResult(boolean b, String s) {

                }
            });
            model.recordImpression(Adbanner);
        }
        if (mCallBack != null) {
            mCallBack.isVideo(model.isVideo());
        }
        // A reused view may still run an earlier timer, which would otherwise remove the new ad
        // early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With 5300 ms and 1000 ms steps, ticks land near 5300, 4300, 3300, 2300 and 1300 ms, so
        // the label reads 5 down to 1. The last 300 ms then ends in onFinish.
        countDownTimer = new CountDownTimer(5300, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4300 ms shows as 4.
                long seconds = millisUntilFinished / 1000l;
                Log.e("FeedVideoAdView", " onTick time = " + seconds);
                tvCloseAd.setText((int) seconds + " | 关闭广告");
            }

            @Override
            public void onFinish() {
                removeFeedVideoView(true, false);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    public void removeFeedVideoView(boolean isClose, boolean isDetach) {
        ViewGroup vp = (ViewGroup) getParent();
        // With no parent the view is already gone, so callbacks and timer cancellation are skipped
        // and a second call fires nothing.
        if (vp != null) {
            vp.removeView(this);
            if (mCallBack != null) {
                // The flags are independent. FeedVideoAd passes false and true on detach, and
                // false for both before re-adding. The close label, a failed image and the timer
                // pass true and false.
                if (isDetach) {
                    mCallBack.detach();
                }
                if (isClose) {
                    mCallBack.close();
                }
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

        }
    }

    public void setCallBack(FeedVideoAdCallBack callBack) {
        this.mCallBack = callBack;
    }
}
