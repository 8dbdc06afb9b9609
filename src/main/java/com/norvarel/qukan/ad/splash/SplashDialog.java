/*
 * Shows a full-screen, non-cancelable splash ad dialog for a CPC native ad model. It closes when
 * the countdown runs out, the skip label is tapped, delivery fails or the ad is clicked. initData
 * binds the ad and starts a once-per-second countdown on a weakly referenced handler; the banner's
 * state listener reveals the skip label and forwards show, failure and click events. Every close
 * path goes through dismiss(boolean), which clears pending handler messages and tells the listener
 * what kind of close happened. It then calls dismiss(), which also reports the real dismissal.
 * Binding and the countdown start only when initData is called after construction.
 */
package com.norvarel.qukan.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ad.feeds.ADNativeModel;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ad.feeds.QKADNativeModel;
import com.norvarel.qukan.ad.report.Report;
import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;

import java.lang.ref.WeakReference;

/**
 * 原生开屏广告页
 */

public class SplashDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Message codes for SplashAdHandler: the per-second countdown tick and the delayed close after
     * an ad click.
     */
    private static final int HANDLER_CUTDOWN = 0;
    private static final int HANDLER_DELAY_DISMISS = 1;

    private final ADNativeModel adModel;
    private TextView tvSplashAdSkip;
    private ADBanner imgSplashAd;
    private ImageView imgAdBottom;
    private String logoUrl;
    private Activity activity;
    private int bottomRes;
    private int bgBottomRes;
    /**
     * Seconds left; the handler decrements it on each tick, so it is both the shown value and the
     * stop condition.
     */
    private int countdown;
    /**
     * Format string for the skip label, filled with countdown; it is loaded in initData, so it is
     * null until then.
     */
    private String showTime;
    /**
     * Created with the dialog and holding only a weak reference back to it, so queued delayed
     * messages do not keep a closed dialog reachable.
     */
    private SplashAdHandler splashAdHandler = new SplashAdHandler(this);
    private OnSlashViewListener onSlashViewListener;

    /**
     * Video CPC ads take videoCountdown and every other model takes countdown from the config. The
     * context must be an Activity because it is cast directly, and initView runs last because it
     * needs the content view set just before it.
     */
    public SplashDialog(@NonNull Context context, ADNativeModel adModel, SplashAdConfig.SplashAdConfigModel adConfigModel) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.adModel = adModel;
        if (adModel instanceof CpcADNativeModel && ((CpcADNativeModel) adModel).isVideo()) {
            this.countdown = adConfigModel.videoCountdown;
        } else {
            this.countdown = adConfigModel.countdown;
        }
        this.logoUrl = adConfigModel.logoUrl;
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_ad_opt);
        initView();
    }

    /**
     * Same as the main constructor, but it inflates a different layout and also stores the two
     * drawable resources.
     */
    @Deprecated
    public SplashDialog(@NonNull Context context, ADNativeModel adModel, SplashAdConfig.SplashAdConfigModel adConfigModel, @DrawableRes int bottomRes, @DrawableRes int bgBottomRes) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.adModel = adModel;
        if (adModel instanceof CpcADNativeModel && ((CpcADNativeModel) adModel).isVideo()) {
            this.countdown = adConfigModel.videoCountdown;
        } else {
            this.countdown = adConfigModel.countdown;
        }
        this.logoUrl = adConfigModel.logoUrl;
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_ad);
        this.bottomRes = bottomRes;
        this.bgBottomRes = bgBottomRes;
        initView();
    }

    @Override
    public int getPriority() {
        return 4101;
    }

    @Override
    public int getPriorityLevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int fightOther(DialogConstraintImp other) {
        if (other.getClass().equals(getClass())) {
            other.fightResult(2);
            return 3;
        } else {
            other.fightResult(1);
            return 2;
        }

    }

    public SplashDialog setOnSlashViewListener(OnSlashViewListener onSlashViewListener) {
        this.onSlashViewListener = onSlashViewListener;

        return this;
    }

    private void initView() {
        // The back key cannot close the splash; it ends only through skip, countdown, delivery
        // failure or a click.
        setCancelable(false);
        imgSplashAd = findViewById(R.id.img_splash_ad);
        tvSplashAdSkip = findViewById(R.id.tv_splash_ad_skip);
        tvSplashAdSkip.setOnClickListener(this);
        imgAdBottom = findViewById(R.id.img_ad_bottom);


    }

    /**
     * A null model closes at once through dismiss(false). Only CpcADNativeModel instances whose
     * type is not BaiDu are bound; for other models neither the ad nor the countdown is started
     * here.
     */
    public void initData() {
        if (adModel == null) {
            dismiss(false);
            return;
        }

        showTime = activity.getResources().getString(R.string.splash_skip_ad);

        if (adModel instanceof CpcADNativeModel) {
            CpcADNativeModel model = (CpcADNativeModel) adModel;
            AdTypeEnum adTypeEnum = model.getADType();
            if (adTypeEnum != AdTypeEnum.BaiDu) {
                bindCpcAd(model);
            }
        }
    }


    /**
     * 绑定原生广告数据
     */
    private void bindCpcAd(CpcADNativeModel data) {
        // The logo is loaded from disk cache or network and skips the memory cache; the bundled
        // logo shows while loading and on error. With no logoUrl the layout's own image stays.
        if (!TextUtils.isEmpty(logoUrl)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).error(R.mipmap.open_screen_logo).placeholder(R.mipmap.open_screen_logo);
            Glide.with(getContext()).asBitmap().load(logoUrl).apply(options).into(imgAdBottom);
        }

        // The countdown starts right away, before the banner reports that the ad is shown, and the
        // first tick shows the full countdown value.
        splashAdHandler.sendEmptyMessage(HANDLER_CUTDOWN);
        imgSplashAd.setStateListener(new ICliUtils.BannerStateListener() {
            @Override
            public void onADShown() {
                if (tvSplashAdSkip != null) {
                    tvSplashAdSkip.setVisibility(View.VISIBLE);

                    // When the group is 1 and the exceed-time limit is 0, the label shows only the
                    // skip text with no seconds; otherwise it shows the remaining count. The
                    // handler tick uses the same rule, so both writers agree.
                    if (OpenScreenAdTimeShortManager.get().getGroup() == 1 && OpenScreenAdTimeShortManager.get().getExceedTimeLimit() == 0) {
                        tvSplashAdSkip.setText("跳过");
                    } else {
                        String text = String.format(showTime, countdown);
                        tvSplashAdSkip.setText(text);
                    }
                }

                if (null != onSlashViewListener) {
                    onSlashViewListener.beginShow();
                }


            }

            @Override
            public void onADDeliveredResult(boolean b, String s) {
                if (!b) {
                    //失败关闭开屏
                    dismiss(false);
                }
            }

            @Override
            public void onADEventTriggered(int i, Bundle bundle) {
                data.handleClick();
                {
                    splashAdHandler.sendEmptyMessageDelayed(HANDLER_DELAY_DISMISS, 500);
                }
                if (OpenScreenAdTimeShortManager.get().getGroup() != -1) {
                    Report.onClickEvent(6008, 201, "", OpenScreenAdTimeShortManager.get().getGroup() + "");
                }

            }
        });

        // The view is bound before the impression is recorded against the banner's parent
        // container.
        data.bindView(imgSplashAd);
        data.recordImpression((ViewGroup) imgSplashAd.getParent());
        if (OpenScreenAdTimeShortManager.get().getGroup() != -1) {
            Report.onShowEvent(6008, 601, OpenScreenAdTimeShortManager.get().getGroup() + "");
        }


    }


    @Override
    public void showReal(Context context) {
        super.showReal(context);
        // Stores the time the splash actually appeared under key_splash_ad_show_begin.
        PreferenceUtil.setParam(activity, "key_splash_ad_show_begin", System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_splash_ad_skip) {
            dismiss(false);
        }
    }

    /**
     * Shared close path. removeCallbacksAndMessages(null) also cancels a pending delayed dismiss,
     * so a skip after a click does not fire a second close. The listener hears dismiss or
     * dismissToAdInformation first, then dismiss() adds adRealDismiss after the window is closed.
     */
    private void dismiss(boolean toAdInfo) {
        splashAdHandler.removeMessages(HANDLER_CUTDOWN);
        splashAdHandler.removeCallbacksAndMessages(null);
        if (null != onSlashViewListener) {
            if (toAdInfo) {
                onSlashViewListener.dismissToAdInformation();
            } else {
                onSlashViewListener.dismiss();
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        splashAdHandler.removeCallbacksAndMessages(null);
        super.dismiss();
        if (onSlashViewListener != null) {
            onSlashViewListener.adRealDismiss();
        }
    }

    public String sensorsFlowName() {
        return "";
    }

    public String sensorsFlowTargetUrl() {
        return "";
    }


    //当前页面
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView currentPage) {
        // Allowed on any page.
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    /**
     * Records the raw screen coordinates of a touch's down and up events into a
     * ViewOnclickListener, and returns false so the touch still reaches normal click handling.
     */
    private class AdViewTouchListener implements View.OnTouchListener {
        ViewOnclickListener clickListener;

        AdViewTouchListener(ViewOnclickListener touch) {
            this.clickListener = touch;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (clickListener == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickListener.setDownXY(event.getRawX(),
                            event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:

                    clickListener.setUpXY(event.getRawX(), event.getRawY());
                    break;
            }
            return false;
        }
    }

    /**
     * 点击监听
     */
    private class ViewOnclickListener implements View.OnClickListener {
        /**
         * Last raw coordinates from AdViewTouchListener, passed with the click to the QK model.
         */
        float downX, downY, upX, upY;

        void setDownXY(float x, float y) {
            downX = x;
            downY = y;
        }

        void setUpXY(float x, float y) {
            upX = x;
            upY = y;
        }

        @Override
        public void onClick(View v) {
            // Only QKADNativeModel clicks are handled. Download ads close at once as a normal
            // dismissal; others close after 500 ms through the ad-information path.
            if (adModel == null) {
                return;
            }
            if (adModel instanceof QKADNativeModel) {
                QKADNativeModel qkAdNativeModel = (QKADNativeModel) adModel;
                qkAdNativeModel.handleClick(v, true, downX, downY, upX, upY);
                if (qkAdNativeModel.isDownloadAd()) {
                    dismiss(false);
                } else {
                    splashAdHandler.sendEmptyMessageDelayed(HANDLER_DELAY_DISMISS, 500);
                }
            }
        }
    }


    /**
     * Handler bound to the looper of the thread that built the dialog; it runs the countdown ticks
     * and the delayed close.
     */
    private static class SplashAdHandler extends Handler {

        private final WeakReference<SplashDialog> splashAdViewWeakReference;

        public SplashAdHandler(SplashDialog splashAdView) {
            splashAdViewWeakReference = new WeakReference<>(splashAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message is dropped if the dialog was collected or its Activity no longer exists,
            // which also ends the countdown chain.
            SplashDialog splashAdView = splashAdViewWeakReference.get();
            if (splashAdView == null) {
                //检查弱引用是否为空
                return;
            }
            if (splashAdView.getContext() instanceof Activity && !ActivityUtil.checkActivityExist((Activity) splashAdView.getContext())) {
                return;
            }

            switch (msg.what) {
                case HANDLER_CUTDOWN:
                    if (OpenScreenAdTimeShortManager.get().getGroup() == 1 && OpenScreenAdTimeShortManager.get().getExceedTimeLimit() == 0) {
                        splashAdView.tvSplashAdSkip.setText("跳过");
                    } else {
                        String text = String.format(splashAdView.showTime, splashAdView.countdown);
                        splashAdView.tvSplashAdSkip.setText(text);
                    }

                    // With countdown 3, ticks show 3, 2, 1 and 0 about one second apart, and the 0
                    // tick closes the splash, so the ad stays about three seconds after binding. A
                    // countdown of 0 closes on the first tick.
                    if (splashAdView.countdown == 0) {
                        splashAdView.dismiss(false);
                    } else {
                        splashAdView.countdown = splashAdView.countdown - 1;
                        sendEmptyMessageDelayed(HANDLER_CUTDOWN, 1000);
                    }
                    break;

                case HANDLER_DELAY_DISMISS:
                    splashAdView.dismiss(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks to the owner: dismiss or dismissToAdInformation says why the splash closes,
     * adRealDismiss follows once the window is closed, and beginShow fires when the ad is shown.
     */
    public interface OnSlashViewListener {

        void dismiss();

        /**
         * 广告真正消失
         */
        void adRealDismiss();

        void beginShow();

        void dismissToAdInformation();
    }
}
