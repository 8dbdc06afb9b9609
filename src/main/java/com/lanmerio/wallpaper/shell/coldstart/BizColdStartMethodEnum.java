/*
 * Defines the app's cold-start work as enum constants, each wrapping a ColdStartTask built with a
 * report key, an optional priority and main-process flag, and an ITask whose init receives the
 * Application. ColdStartProvider collects every constant's task in declaration order: CPC,
 * SHELL_AD, GDT, BASE_INIT, CRASH_REPORT. The private static helpers at the bottom do the version
 * gate, H5 cache check, router setup and crash-report setup that the task bodies call.
 */
package com.lanmerio.wallpaper.shell.coldstart;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.trdparty.components.Components;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.task.ITask;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.framework.RZApplication;
import com.norvarel.open.qbase.MultiDexApplication;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.open.webcache.H5CacheManager;
import com.norvarel.qu.open.QApp;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanmerio.wallpaper.shell.Constants;
import com.lanmerio.wallpaper.shell.utils.GdtEventUtils;
import com.lanmerio.wallpaper.shell.videoplayer.AdVideoView;

/**
 * 业务方冷启动任务
 */
public enum BizColdStartMethodEnum {
    //CPC
    CPC(new ColdStartTask.Builder().reportKey("cpc")
            .priority(-2)
            .task(new ITask() {
                @Override
                public void init(Application application) {
                    // The ad client factory is obtained with the app's version name before the
                    // video component is registered with it.
                    ICliFactory.obtainInstance(application, AllsparkUtils.getVersionName());
                    // Registers a factory under AdVideoView.TAG so the ad library can create
                    // AdVideoView instances on demand.
                    Components.getInstance().putComponents(AdVideoView.TAG, new Components.ComponentCallback() {
                        @Override
                        public <T> T newInstance(Object... switches) {
                            // The first argument must be a Context; with no arguments or any other
                            // first argument the factory returns null instead of a view.
                            if (switches != null && switches.length > 0 && switches[0] instanceof Context) {
                                return (T) new AdVideoView((Context) switches[0]);
                            }
                            return null;
                        }
                    });
                }
            })
            .build()),

    //壁纸广告初始化
    SHELL_AD(new ColdStartTask.Builder().reportKey("shell_ad")
            .onlyExecuteInMainPro(true)
            .priority(-2)
            .task(new ITask() {
                @Override
                public void init(Application application) {
                    // Builds the SDK configuration; debug mode follows
                    // MultiDexApplication.isDebug(), so logging differs between debug and release
                    // builds.
                    TTVfConfig config = new TTVfConfig.Builder()
                            .appId("")//替换成自己申请的
                            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .appName("Xdbz.xindongbizhi")
                            .titleBarTheme(-1)//落地页主题
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(MultiDexApplication.isDebug())  // debug调试模式
                            .directDownloadNetworkType(4, 3) // 允许直接下载的网络状态集合
                            .supportMultiProcess(true) //是否支持多进程
                            .build();
                    TTVfSdk.init(application, config);
                }
            })
            .build()),

    //广点通
    GDT(new ColdStartTask.Builder().reportKey(BizColdStartConstants.EVENT_GDT)
            .task(new ITask() {
                @Override
                public void init(Application application) {
                    //判断灰度版本
                    if (!checkVersionPosition(application, 3, Constants.AD_REPORT_ALL) && !checkVersionPosition(application, 3, Constants.AD_REPORT_GDT_VERSION)) {
                        return;
                    }
                    if (TextUtils.isEmpty("") || TextUtils.isEmpty("")) {
                        return;
                    }
                    GDTAction.init(application, "", "");
                    // Called after GDTAction.init within the same task, so the event helper starts
                    // once the action SDK is set up.
                    GdtEventUtils.init();
                }
            })
            .build()),

    BASE_INIT(new ColdStartTask.Builder().reportKey(BizColdStartConstants.EVENT_BASE)
            .task(new ITask() {
                @Override
                public void init(Application application) {
                    // Returns at once unless the H5 cache manager is initialized and this is the
                    // main process.
                    checkH5Offline(application);
                    // Router setup happens before the package name is set for QApp, in the same
                    // task on every process it runs in.
                    initRouter();
                    QApp.setPackageNameForInno("com.lanmerio.wallpaper");
                }
            })
            .build()),

    //bugly
    CRASH_REPORT(new ColdStartTask.Builder()
            .reportKey(BizColdStartConstants.EVENT_CRASH_REPORT)
            .task(new ITask() {
                @Override
                public void init(Application application) {
                    initCrashReport(application);
                }
            })
            .build());

    /**
     * Public and set once by the constructor; ColdStartProvider reads it to build the task list.
     */
    public ColdStartTask task;

    BizColdStartMethodEnum(ColdStartTask task) {
        this.task = task;
    }

    private static boolean checkVersionPosition(Context context, int index, String[] version) {
        boolean result = false;
        String versionNameString = getVersionName(context);
        String[] ary = versionNameString.split("\\.");
        if (ary.length > index) {
            String name = ary[index];
            for (String s : version) {
                // Results are OR-ed, so the loop runs over all entries; duplicates are harmless
                // and an empty array yields false.
                result = result || name.equals(s);
            }
        }
        return result;
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            // Any failure yields "", which splits into a single element, so checkVersionPosition
            // then returns false for index 3.
            return "";
        }
    }

    private static void checkH5Offline(Context context) {
        if (!H5CacheManager.isInitialized() || !ProcessUtil.isMainProcess(context)) {
            return;
        }
        H5CacheManager.get().checkH5Cache();
    }

    private static void initRouter() {
        Configuration config = new Configuration.Builder()
                .registerModules("app")
                .build();
        Router.initialize(config);
    }

    /**
     * Sets up Bugly crash reporting with per-process upload and the app channel.
     */
    private static void initCrashReport(Application application) {
        if (TextUtils.isEmpty("YOUR_BUGLY_APP_ID")) {
            return;
        }
        String pkgName = application.getPackageName();

        String processName = ProcessUtil.getProcessName(application);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);

        // A process name that cannot be read is treated as the main process; only the main process
        // uploads reports.
        boolean isMainProcess = processName == null || processName.equals(pkgName);
        strategy.setUploadProcess(isMainProcess);
        // The channel reported to Bugly comes from AppUtil.getDtu.
        strategy.setAppChannel(AppUtil.getDtu(application));
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", RZApplication.isDebug(), strategy);
    }
}
