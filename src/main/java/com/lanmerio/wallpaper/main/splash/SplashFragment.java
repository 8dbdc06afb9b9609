/*
 * Runs the splash screen: it asks for privacy consent, then does app-wide setup and shows a splash
 * ad, and finally removes itself. Consent flows through the activity-scoped
 * PrivacyProtectViewModel. A true showDialog opens the consent dialog. A true agreeState saves the
 * choice and sets scheduleNext, while a false one opens StayUserDialog. A true scheduleNext runs
 * scheduleAD. That method hands off to the activity-scoped SplashViewModel: its showAD value is
 * drawn into flAdContainer, and its exit signal removes this fragment through a once-only guard.
 */
package com.lanmerio.wallpaper.main.splash;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.coldstart.coldqueue.ColdStartQueueManager;
import com.norvarel.framework.coldstart.privacy.PrivacyUtil;
import com.norvarel.framework.coldstart.report.ColdStartReportUtil;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.old.HttpApiManager;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.databinding.FragmentSplashBinding;
import com.lanmerio.wallpaper.global.WPApplication;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectDialog;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.phone.Above21NotifyMonitorService;
import com.lanmerio.wallpaper.telshow.tel.ring.CallListenerService;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashFragment extends BaseFragment {
    /**
     * Created each time showDialog turns true, so the agreeState observer can dismiss whichever
     * consent dialog is open; stays null until the first one is shown.
     */
    PrivacyProtectDialog mPrivacyProtectDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the ad container view is cached so the
        // showAD observer can draw the ad into it later.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_splash,
                container, false);
        flAdContainer = binding.flAdContainer;
        // Giving the binding a lifecycle owner lets it observe the LiveData of the view model set
        // on the next line.
        binding.setLifecycleOwner(this);
        binding.setViewModel(getSplashViewModel());
        schedulePrivacyProtocol();
        StatusBarUtils.setMarginSmart(SplashFragment.this.getContext(), binding.btClose);
        return binding.getRoot();

    }

    private void schedulePrivacyProtocol() {
        PrivacyProtectViewModel privacyProtectViewModel = getPrivacyProtectViewModel();
        // A null value is ignored and false does nothing; each true creates and shows a new dialog
        // instance.
        privacyProtectViewModel.showDialog.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show == null) {
                    return;
                }
                if (show) {
                    mPrivacyProtectDialog = new PrivacyProtectDialog();
                    mPrivacyProtectDialog.show(getChildFragmentManager(), "privacy_tips");
                }
            }
        });
        // Either answer closes the consent dialog. A refusal opens StayUserDialog, whose agree
        // button sets showDialog back to true and so reopens the consent dialog here.
        privacyProtectViewModel.agreeState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null) {
                    return;
                }
                if (aBoolean) {
                    SharePreferenceUtil.putBoolean("privacy_protocol_agree_state", true);
                    // Setting scheduleNext hands control to the third observer, which starts setup
                    // and the ad flow.
                    privacyProtectViewModel.scheduleNext.setValue(true);
                } else {
                    new StayUserDialog().show(getChildFragmentManager(), StayUserDialog.class.getCanonicalName());
                }
                if (mPrivacyProtectDialog != null) {
                    mPrivacyProtectDialog.dismiss();
                }
            }
        });
        // Any exception thrown while setting up or scheduling the ad is logged, and exit is set to
        // true so the splash does not stay on screen.
        privacyProtectViewModel.scheduleNext.observe(SplashFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean scheduleNext) {
                if (scheduleNext == null) {
                    return;
                }
                if (scheduleNext) {
                    try {
                        scheduleAD();
                    } catch (Exception e) {
                        Log.e("SplashFragment", String.valueOf(e.getMessage()));
                        getSplashViewModel().exit.setValue(true);
                    }
                }
            }
        });
    }

    /**
     * The order matters. Setup runs only after consent. The exit and showAD observers are
     * registered before doScheduleAD, because that call starts the timers and begins reacting to
     * adId. initAd may already have set adId by then, and observeForever still delivers that
     * current value.
     */
    private void scheduleAD() {
        PrivacyUtil.doAfterAgree(getContext());
        init();
        ReportUtils.onEvent(SplashFragment.class.getSimpleName(),
                "view_page", "view", MapUtils.init()
                        .put("type", "coldstartpage").build());
        SplashViewModel splashViewModel = getSplashViewModel();
        splashViewModel.initAd();
        // Any exit emission, true or false, leads to removal; skip, time-over, countdown end and
        // the fallback timer can all fire it, so destroyFragment guards against repeats.
        splashViewModel.exit.observe(SplashFragment.this, b -> {
            destroyFragment();
        });
        splashViewModel.showAD.observe(SplashFragment.this, object -> {
            // A null ad object means there is nothing to show, so the splash ends at once.
            if (object == null) {
                getSplashViewModel().exit.setValue(true);
                return;
            }
            try {

                object.showSplashView(flAdContainer, new IMultiAdObject.SplashEventListener() {
                    @Override
                    public void onObShow() {

                    }

                    @Override
                    public void onObClicked() {

                    }

                    @Override
                    public void onObSkip() {
                        splashViewModel.exit.setValue(true);
                    }

                    @Override
                    public void onObTimeOver() {
                        splashViewModel.exit.setValue(true);
                    }
                });
            } catch (Exception e) {
                // A failure inside showSplashView is only logged; the splash then ends through the
                // view model's countdown or fallback exit timer.
                e.printStackTrace();
                LogUtils.e(e);
            }
        });

        splashViewModel.doScheduleAD();
    }

    /**
     * Scoped to the activity, so every caller in that activity reaches the same instance and its
     * LiveData.
     */
    final SplashViewModel getSplashViewModel() {
        return ViewModelProviders.of(getActivity()).get(SplashViewModel.class);
    }

    /**
     * getAndSet lets only the first call through, so several exit signals still remove the
     * fragment once. The null check skips removal when the fragment is no longer attached to a
     * manager.
     */
    private void destroyFragment() {
        if (!destroyCalled.getAndSet(true)) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(SplashFragment.this).commit();
            }
        }
    }

    private final AtomicBoolean destroyCalled = new AtomicBoolean();

    /**
     * Activity scope makes this the same instance that StayUserDialog writes showDialog into.
     */
    private PrivacyProtectViewModel getPrivacyProtectViewModel() {
        return ViewModelProviders.of(getActivity()).get(PrivacyProtectViewModel.class);
    }

    private FrameLayout flAdContainer;
    FragmentSplashBinding binding = null;

    /**
     * 初始化application中的基础服务
     */
    public void init() {
        InnoSecureUtils.setCid("YOUR_INNO_CID");
        Utils.init(WPApplication.getInstance());
        NotificationManager.getInstance().init(WPApplication.getInstance());
        RingToneManager.getInstance().init(WPApplication.getInstance());
        // Both services are started before the cold-start queue and the global config refresh.
        startPhoneListenerService();
        // 来电功能service
        initService();
        ColdStartQueueManager.executeSparkTask(WPApplication.getInstance());
        GlobalConfigManager.getInstance(getActivity()).refresh();
        // These are plain methods of this fragment, called in this fixed order; they are not
        // fragment lifecycle callbacks.
        onCreate();
        attachBaseContext();
        QKAppProps();
        HttpApiManager.initialize("app", "common");
    }

    private void QKAppProps() {
        // The created instance is not stored; the version values are then set through the static
        // setters.
        new QkAppProps("", "release");
        QkAppProps.setVersionCode("-1");
        QkAppProps.setVersionName("");
    }

    protected void attachBaseContext() {
        App.setApplicationContext(WPApplication.getInstance());
        ColdStartReportUtil.recordColdStartTime();
        ColdStartReportUtil.recordTimeOnlyInSpark("attach_base_context");
        ColdStartReportUtil.recordTimeOnlyInSpark("multi_dex");
    }

    /**
     * Registers the shared AppLifeBroker as activity lifecycle callbacks on the application; each
     * call of this method registers it again.
     */
    public void onCreate() {
        ColdStartReportUtil.recordTimeOnlyInSpark("between_attach_and_create");
        ColdStartReportUtil.markUnusualDataForColdStart(WPApplication.getInstance());

        // 监听app生命周期
        AppLifeBroker ab = AppLifeBroker.getInstance();
        WPApplication.getInstance().registerActivityLifecycleCallbacks(ab);
    }

    private void initBizPushAction(Application application) {
        AllsparkUtils.configInnoPushReceiver(application);
    }

    /**
     * 开启来电监听服务
     */
    private void startPhoneListenerService() {
        // Any exception while starting the service is printed and swallowed, so the remaining
        // setup steps in init still run.
        try {
            Intent intent = new Intent(WPApplication.getInstance(), CallListenerService.class);
            WPApplication.getInstance().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initService() {
        Above21NotifyMonitorService.startMonitorService(WPApplication.getInstance());
    }
}
