/*
 * Shows a full-screen, non-cancelable splash for a CPC native model that the ad library draws into
 * a FrameLayout container. It closes when the countdown runs out or the skip label is tapped.
 * initData binds the ad and starts a once-per-second countdown on a weakly referenced handler; the
 * library's onObShow callback reveals the skip label and tells the listener the ad began. Closing
 * goes through dismiss(boolean), which clears handler messages and notifies the listener before
 * dismiss() closes the window and reports adRealDismiss.
 */
package com.norvarel.qukan.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ad.feeds.ADNativeModel;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;

import java.lang.ref.WeakReference;

public class SplashMultiDialog extends BaseDialog implements View.OnClickListener {

    private static final int HANDLER_CUTDOWN = 0;
    private static final int HANDLER_DELAY_DISMISS = 1;

    private final ADNativeModel adModel;
    private TextView tvSplashAdSkip;
    private FrameLayout imgSplashAd;
    private ImageView imgAdBottom;
    private String logoUrl;
    private Activity activity;
    /**
     * Seconds left, taken from the config's countdown for every model, video included; the handler
     * decrements it each tick.
     */
    private int countdown;
    private String showTime;
    /**
     * Holds only a weak reference back to the dialog, so queued delayed messages do not keep a
     * closed dialog reachable.
     */
    private SplashAdHandler splashAdHandler = new SplashAdHandler(this);
    private OnSlashViewListener onSlashViewListener;

    /**
     * The context must be an Activity because it is cast directly; initView runs after
     * setContentView because it looks up views in that layout.
     */
    public SplashMultiDialog(@NonNull Context context, ADNativeModel adModel, SplashAdConfig.SplashAdConfigModel adConfigModel) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.adModel = adModel;
        this.countdown = adConfigModel.countdown;
        this.logoUrl = adConfigModel.logoUrl;
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_ad_multi);
        initView();
    }

    private void initView() {
        setCancelable(false);
        imgSplashAd = findViewById(R.id.img_splash_ad);
        tvSplashAdSkip = findViewById(R.id.tv_splash_ad_skip);
        tvSplashAdSkip.setOnClickListener(this);
        imgAdBottom = findViewById(R.id.img_ad_bottom);
    }

    /**
     * A null model closes at once. Any CpcADNativeModel is bound, with no ad-type filter; other
     * models get no ad and no countdown.
     */
    public void initData() {
        if (adModel == null) {
            dismiss(false);
            return;
        }

        showTime = activity.getResources().getString(R.string.splash_skip_ad);

        if (adModel instanceof CpcADNativeModel) {
            CpcADNativeModel model = (CpcADNativeModel) adModel;
            bindMultiAd(model);
        }
    }


    /**
     * 绑定原生广告数据
     */
    private void bindMultiAd(CpcADNativeModel data) {
        if (!TextUtils.isEmpty(logoUrl)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).error(R.mipmap.open_screen_logo).placeholder(R.mipmap.open_screen_logo);
            Glide.with(getContext()).asBitmap().load(logoUrl).apply(options).into(imgAdBottom);
        }
        // The countdown starts before the library reports the ad shown, and the first tick shows
        // the full countdown value.
        splashAdHandler.sendEmptyMessage(HANDLER_CUTDOWN);
        // The library renders the splash inside the container and reports through this listener.
        // Only onObShow acts; the click, skip and time-over callbacks do nothing, so the splash
        // ends through the countdown or the skip label.
        data.showSplashView(imgSplashAd, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onObShow() {
                if (tvSplashAdSkip != null) {
                    tvSplashAdSkip.setVisibility(View.VISIBLE);
                    // Group 1 with exceed-time limit 0 shows only the skip text; otherwise it
                    // shows the seconds left, matching the handler tick.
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
            public void onObClicked() {
            }

            @Override
            public void onObSkip() {

            }

            @Override
            public void onObTimeOver() {

            }
        });
    }


    public SplashMultiDialog setOnSlashViewListener(OnSlashViewListener onSlashViewListener) {
        this.onSlashViewListener = onSlashViewListener;

        return this;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_splash_ad_skip) {
            dismiss(false);
        }
    }

    /**
     * Shared close path: it cancels all pending messages, tells the listener dismiss or
     * dismissToAdInformation, then dismiss() closes the window and adds adRealDismiss.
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

    @Override
    public void showReal(Context context) {
        super.showReal(context);
        // Stores the time the splash actually appeared under key_splash_ad_show_begin.
        PreferenceUtil.setParam(activity, "key_splash_ad_show_begin", System.currentTimeMillis());
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    //当前页面
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView currentPage) {
        // Allowed on any page.
        return true;
    }

    @Override
    public int getPriority() {
        return 4101;
    }

    @Override
    public int getPriorityLevel() {
        return Integer.MAX_VALUE;
    }

    public String sensorsFlowName() {
        return "";
    }

    public String sensorsFlowTargetUrl() {
        return "";
    }

    /**
     * Handler bound to the looper of the thread that built the dialog; it runs the countdown
     * ticks.
     */
    private static class SplashAdHandler extends Handler {

        private final WeakReference<SplashMultiDialog> splashAdViewWeakReference;

        public SplashAdHandler(SplashMultiDialog splashAdView) {
            splashAdViewWeakReference = new WeakReference<>(splashAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashMultiDialog splashAdView = splashAdViewWeakReference.get();
            if (splashAdView == null) {
                //检查弱引用是否为空
                return;
            }
            // A message is dropped if the dialog was collected or its Activity no longer exists,
            // which also ends the countdown chain.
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

                    // With countdown 5, ticks show 5 down to 0 about one second apart, and the 0
                    // tick closes the splash after about five seconds.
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
     * Callbacks to the owner: dismiss or dismissToAdInformation gives the close reason,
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
