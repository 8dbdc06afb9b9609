/*
 * Shows a floating ad in the top-right corner of a video page for a limited time. showAd attaches
 * this view to the given parent and loads the ad image. Once the image has loaded, SmallAdHandler
 * ticks once per second, counting in countDownTime, and removes the view when the count reaches
 * the model's show time length. dismiss detaches the view and clears pending ticks; it is called
 * on close tap, ad tap, image failure, timeout, or when there is no native model. showPause and
 * showResume hide or show the view and stop or restart the ticks.
 */
package com.norvarel.qukan.ad.floatad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ad.feeds.QKADNativeModel;
import com.norvarel.qukan.ad.listener.ADClickListener;
import com.norvarel.qukan.ad.listener.ADViewTouchListener;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

import java.lang.ref.WeakReference;

/**
 * 视频页面浮动广告
 */
public class VideoSmallAdView extends FrameLayout implements View.OnClickListener {
    /**
     * The message code for the one-second display tick; the handler ignores messages with any
     * other code.
     */
    private static final int HANDLER_SHOW_TIME = 1002;

    private Context context;
    ImageView imgAdClose;
    NetworkImageView imgVideoAd;
    private SmallAdHandler smallAdHandler;
    /**
     * Seconds counted so far; each tick adds one, and the handler compares it with the model's
     * show time length.
     */
    private int countDownTime = 0;
    private FrameLayout parentView;
    private VideoSmallAdModel videoSmallAdModel;
    private ADCloseListener closeClickListener;
    private QKADNativeModel qkAdNativeModel;

    public VideoSmallAdView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        smallAdHandler = new SmallAdHandler(this);
        // The layout is inflated without a parent and added as this view's child; the close button
        // and image are then looked up inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.view_video_detail_ad_small, null));
        imgVideoAd = (NetworkImageView) findViewById(R.id.img_video_ad);
        imgAdClose = (ImageView) findViewById(R.id.img_ad_close);
        imgAdClose.setOnClickListener(this);
    }

    /**
     * The arguments are stored before validation. If the parent or model is null or the image URL
     * is empty, it returns without attaching, so dismiss later does nothing useful.
     */
    public void showAd(FrameLayout parentView, VideoSmallAdModel videoSmallAdModel,
                       QKADNativeModel qkAdNativeModel, ADCloseListener closeClickListener) {
        this.closeClickListener = closeClickListener;
        this.parentView = parentView;
        this.videoSmallAdModel = videoSmallAdModel;
        this.qkAdNativeModel = qkAdNativeModel;
        if (this.parentView == null
                || this.videoSmallAdModel == null
                || TextUtils.isEmpty(videoSmallAdModel.getAdImageUrl())) {
            return;
        }
        // Wrap-content with END gravity and 10dp top and right margins puts the ad in the parent's
        // top-right corner; dp2px converts to pixels for the screen density.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        int margin = ScreenUtil.dp2px(getContext(), 10);
        layoutParams.setMargins(0, margin, margin, 0);
        this.parentView.addView(this, layoutParams);
        if (this.videoSmallAdModel != null) {
            // 1 shows the close button and 0 hides it; any other value keeps the visibility from
            // the inflated layout.
            if (this.videoSmallAdModel.getIsShowClose() == 1) {
                imgAdClose.setVisibility(VISIBLE);
            } else if (this.videoSmallAdModel.getIsShowClose() == 0) {
                imgAdClose.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(this.videoSmallAdModel.getAdImageUrl())) {
                ImageLoadListener listener = new ImageLoadListener() {
                    @Override
                    public void onSuccess() {
                        VideoSmallAdView.this.videoSmallAdModel.getStartShowTime();
                        // Counting starts only after the image has loaded, so slow loading uses no
                        // display time; the first tick comes one second later.
                        smallAdHandler.sendEmptyMessageDelayed(HANDLER_SHOW_TIME, 1000);
                    }

                    @Override
                    public void onFailed(String s) {
                        dismiss();
                    }
                };
                imgVideoAd.setImageLoadListener(listener)
                        .setImage(videoSmallAdModel.getAdImageUrl());
                if (qkAdNativeModel != null) {
                    // The impression is recorded as soon as loading is requested, before its
                    // outcome is known.
                    qkAdNativeModel.recordImpression(this);
                }
                // setOnTouch may itself dismiss the view when there is no native model.
                setOnTouch();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button uses this listener. The close callback runs before removal, so
        // showAd must have received a non-null listener.
        if (view.getId() == R.id.img_ad_close) {
            closeClickListener.onCloseClick();
            dismiss();
        }
    }

    /**
     * Routes taps on the ad image to an ADClickListener built from the native model, and removes
     * the overlay after a click. Without a native model the view is dismissed instead.
     */
    private void setOnTouch() {
        if (getContext() == null) {
            return;
        }
        if (qkAdNativeModel == null) {
            dismiss();
            return;
        }
        ADClickListener adClickListener = new ADClickListener(qkAdNativeModel, 1);
        adClickListener.setCallBack(new ADClickListener.OnMyClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgVideoAd.setOnClickListener(adClickListener);
        ADViewTouchListener adViewTouchListener = new ADViewTouchListener(adClickListener);
        imgVideoAd.setOnTouchListener(adViewTouchListener);
    }

    /**
     * 关闭广告弹窗
     */
    public void dismiss() {
        // Acts only if showAd received a parent. Queued ticks are cleared before removal so the
        // handler cannot fire on a detached view.
        if (parentView != null) {
            if (smallAdHandler != null) {
                smallAdHandler.removeMessages(HANDLER_SHOW_TIME);
                smallAdHandler.removeCallbacksAndMessages(null);
            }
            parentView.removeView(this);
        }
    }

    /**
     * 展示或者隐藏悬浮广告，同时删除计时器
     *
     * @param ifShow      是否展示
     * @param removeTimer 是否删除计时器
     */
    public void showPause(boolean ifShow, boolean removeTimer) {
        // GONE hides the view without detaching it; with removeTimer false, ticks keep counting
        // while it is hidden.
        setVisibility(ifShow ? View.VISIBLE : View.GONE);
        if (smallAdHandler != null && removeTimer) {
            smallAdHandler.removeMessages(HANDLER_SHOW_TIME);
            smallAdHandler.removeCallbacksAndMessages(HANDLER_SHOW_TIME);
        }
    }

    /**
     * 展示广告并重新开始计时
     */
    public void showResume() {
        // countDownTime is not reset, so with a length of 5 paused at 3, dismissal comes two ticks
        // after resuming.
        setVisibility(View.VISIBLE);
        if (smallAdHandler != null) {
            smallAdHandler.sendEmptyMessageDelayed(HANDLER_SHOW_TIME, 1000);
        }
    }

    /**
     * Static handler that reaches the view only through a weak reference, so queued ticks do not
     * keep a discarded view alive.
     */
    private static class SmallAdHandler extends Handler {
        //弱引用
        private final WeakReference<VideoSmallAdView> videoSmallAdViewWeakReference;
        public SmallAdHandler(VideoSmallAdView videoSmallAdView) {
            videoSmallAdViewWeakReference = new WeakReference<>(videoSmallAdView);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoSmallAdView videoSmallAdView = videoSmallAdViewWeakReference.get();
            // If the view was collected, the tick is dropped and not rescheduled.
            if (videoSmallAdView == null) {
                return;
            }
            if (msg.what == HANDLER_SHOW_TIME) {
                videoSmallAdView.countDownTime++;
                // With a show time length of 5, ticks one to four reschedule and the fifth
                // dismisses. With no model the ticks keep repeating.
                if (videoSmallAdView.videoSmallAdModel != null
                        && videoSmallAdView.countDownTime == videoSmallAdView.videoSmallAdModel.getShowTimeLength()) {
                    //是否到了展示时长
                    videoSmallAdView.dismiss();
                } else {
                    sendEmptyMessageDelayed(HANDLER_SHOW_TIME, 1000);
                }
            }
        }
    }

    /**
     * Notified when the user taps the close button, just before the view is removed.
     */
    public interface ADCloseListener {
        void onCloseClick();
    }
}
