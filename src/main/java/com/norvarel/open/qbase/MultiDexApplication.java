/*
 * Base Application that installs multidex and records cold-start timing checkpoints.
 * attachBaseContext marks the start time, installs multidex and then publishes the context to App.
 * onCreate runs the cold-start queue tasks, flags unusual cold-start data, configures the push
 * receiver and registers AppLifeBroker for activity lifecycle events. Subclasses set the static
 * debug flag, which isDebug reads.
 */
package com.norvarel.open.qbase;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.norvarel.framework.coldstart.coldqueue.ColdStartQueueManager;
import com.norvarel.framework.coldstart.report.ColdStartReportUtil;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.platform.log.LogUtils;
import com.lechuan.midu.booster.BoosterMultiDex;

public abstract class MultiDexApplication extends Application {

    public static final String TAG = MultiDexApplication.class.getSimpleName();

    protected static boolean debug = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Recorded before super.attachBaseContext so the cold-start clock starts ahead of any
        // other work.
        ColdStartReportUtil.recordColdStartTime();
        super.attachBaseContext(base);
        ColdStartReportUtil.recordTimeOnlyInSpark("attach_base_context");
        // API 19 and below use BoosterMultiDex; newer versions use the support MultiDex installer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            BoosterMultiDex.boostInstall(base);
        } else {
            MultiDex.install(base);
        }
        // Runs after the multidex install, so code it reaches can load classes from secondary dex
        // files.
        App.setApplicationContext(this);
        ColdStartReportUtil.recordTimeOnlyInSpark("multi_dex");
    }

    @Override
    public void onCreate() {
        ColdStartReportUtil.recordTimeOnlyInSpark("between_attach_and_create");
        super.onCreate();
        // Spark tasks run only after super.onCreate has completed.
        ColdStartQueueManager.executeSparkTask(this);
        ColdStartReportUtil.markUnusualDataForColdStart(this);
        initBizPushAction(this);
        registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());
    }

    private void initBizPushAction(Application application) {
        AllsparkUtils.configInnoPushReceiver(application);
    }

    public static String readSign(Context sign) {
        try {
            String packgeName = sign.getPackageName();
            PackageManager pm = sign.getPackageManager(); //得到pm对象
            PackageInfo packginfo = null;//得到包的信息：签名，版本。。。
            packginfo = pm.getPackageInfo(packgeName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packginfo.signatures; //得到签名数组
            // An empty signature array throws here and is turned into "error" by the catch below.
            Signature sig = signs[0];//得到签名
            LogUtils.i(TAG, "签名: " + sig.toCharsString());
            return sig.toCharsString();
        } catch (Throwable t) {
            LogUtils.e(TAG, "出错了:   " + t.toString());
            return "error";
        }
    }


    /**
     * Returns whatever a subclass assigned to debug, or false if none did.
     */
    public static boolean isDebug() {
        return debug;
    }

}
