/*
 * Lazily created singleton that owns the ad SDK factory and builds ad requests from it. Each
 * request method stops with null when the factory or the SDK request is missing. The single-slot
 * methods fill a Bundle with user, device, location and experiment extras taken from
 * ADExtrasCache, App and CpcAdConfig. They then invoke the SDK and hand back a response holder. On
 * vivo devices at Android M or lower, the factory is created on the first getInstance call instead
 * of in the constructor. A private lifecycle callback terminates the factory when the activity
 * that built it is destroyed.
 */
package com.norvarel.qukan.ad.cpc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qukan.ad.ADExtrasCache;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CpcAdLoader {

    /**
     * Read whenever a factory is constructed, so it must be set before the first getInstance call;
     * after that, changing it has no effect on the existing factory.
     */
    private static String versionName;
    private ICliFactory factory;
    private SoftReference<CpcFactoryLifecycleCallback> lifecycleCallbackSof;
    /**
     * Class of the activity that built the factory; when an activity of this class is destroyed,
     * the factory is terminated.
     */
    private Class factoryHoldContext;
    /**
     * Guards the deferred creation on vivo: getAndIncrement returns -1 only on the first
     * getInstance call, so initFactory runs at most once. initFactory then increments it again.
     */
    private AtomicInteger load = new AtomicInteger(-1);

    private CpcAdLoader(Application application) {
        if (lifecycleCallbackSof != null) {
            CpcFactoryLifecycleCallback cpcFactoryLifecycleCallback = lifecycleCallbackSof.get();
            if (cpcFactoryLifecycleCallback != null) {
                application.unregisterActivityLifecycleCallbacks(cpcFactoryLifecycleCallback);
            }
        }
        // On vivo devices at Android M or lower, the factory is left null here and created later
        // by getInstance through initFactory.
        if (!isViVo()) {
            factory = new ICliFactory(application, versionName, new QNetURLAdapter());
            factory.setImageAutoDownload(true);
        }
    }

    private CpcAdLoader(Context context) {

        // Only an Activity gets a factory here; any other context leaves the factory null, so
        // every request method returns null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            CpcFactoryLifecycleCallback cbk = new CpcFactoryLifecycleCallback();
            activity.getApplication().registerActivityLifecycleCallbacks(cbk);
            factory = new ICliFactory(activity, versionName, new QNetURLAdapter());
            lifecycleCallbackSof = new SoftReference<>(cbk);
            factory.setImageAutoDownload(true);
            factoryHoldContext = activity.getClass();
        } else {
            Logger.w("context is not activity");
        }
    }

    /**
     * The JVM initialises this holder on first access, which builds the instance lazily and
     * thread-safely with the application context.
     */
    private static class CpcAdLoaderInstance {
        private static final CpcAdLoader instance = new CpcAdLoader(App.get());
    }

    public static CpcAdLoader getInstance() {
        CpcAdLoader inst = CpcAdLoaderInstance.instance;
        if (isViVo() && inst.factory == null && inst.load.getAndIncrement() == -1) {
            inst.initFactory();
        }
        return inst;
    }

    public static void setVersionName(String versionName) {
        CpcAdLoader.versionName = versionName;
    }

    /**
     * Builds the factory on the application context rather than an activity.
     */
    protected void initFactory() {
        load.incrementAndGet();
        factory = new ICliFactory(App.get(), versionName, new QNetURLAdapter());
        factory.setImageAutoDownload(true);
    }

    /**
     * Same as requestAdWidthExtra with a fresh Bundle, so only the extras added by the loader are
     * sent.
     */
    public CpcResponse requestAd(String slotID, ICliUtils.AdContentListener adContentListener) {
        return requestAdWidthExtra(slotID, new Bundle(), adContentListener);
    }

    /**
     * 程序中可以发起的多次广告请求
     */
    public CpcResponse requestAdWidthExtra(String slotID, Bundle extras, ICliUtils.AdContentListener adContentListener) {
        if (factory == null) {
            Logger.w("cpc factory create failed");
            return null;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        AdRequest mAdRequest = factory.getADRequest(adContentListener);
        //request实例创建失败
        if (mAdRequest == null) {
            Logger.w("cpc request create failed");
            return null;
        }
        // memberid is set only when non-empty. The keys from qk_id_tkid onward are always written,
        // even when the cache returns null, and they overwrite any caller value under the same
        // key.
        String userTag = ADExtrasCache.getExtra("memberid");
        if (!TextUtils.isEmpty(userTag)) {
            extras.putString("memberid", userTag);
        }
        if (App.get() != null) {
            extras.putString("qk_dtu_id", AppUtil.getDtu(App.get()));
        }
        extras.putInt("coin_type", 1);
        // getExperiment builds the joined string on each call, so it runs twice here; ext_info is
        // left out when no experiments are saved.
        if (CpcAdConfig.getInstance().getExperiment() != null) {
            extras.putString("ext_info", CpcAdConfig.getInstance().getExperiment());
        }
        extras.putString("qk_id_tkid", ADExtrasCache.getExtra("id_tkid"));
        extras.putString("qk_id_tuid", ADExtrasCache.getExtra("id_tuid"));
        extras.putString("telephone", ADExtrasCache.getExtra("telephone"));
        extras.putString("nickname", ADExtrasCache.getExtra("nickname"));
        extras.putString("key_latitude", ADExtrasCache.getExtra("key_latitude"));
        extras.putString("key_longitude", ADExtrasCache.getExtra("key_longitude"));
        extras.putString("key_location_time", ADExtrasCache.getExtra("key_location_time"));
        extras.putString("key_location_city", ADExtrasCache.getExtra("key_location_city"));
        extras.putString("token", ADExtrasCache.getExtra("user_token"));

        CpcResponse response = new CpcResponse();
        response.adRequest = mAdRequest;
        // Exceptions from InvokeADV are only printed, so the caller still gets a response whose
        // adRequest has been invoked without success.
        try {
            mAdRequest.InvokeADV(slotID, 1, 100, 200, extras);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 一个广告位对应一个广告，所以在这里可以发起多个请求，然后将广告结果展示到对应的广告位
     */
    public CpcResponse requestAds(List<String> slotIDList, ICliUtils.AdContentListener adContentListener) {
        // Unlike the single-slot path, no extras are added, and an empty or null slot list returns
        // null before any request is created.
        if (factory == null) {
            Logger.w("cpc factory create failed");
            return null;
        }
        if (slotIDList == null || slotIDList.isEmpty()) {
            return null;
        }
        AdRequest mAdRequest = factory.getADRequest(adContentListener);
        //request实例创建失败
        if (mAdRequest == null) {
            Logger.w("cpc request create failed");
            return null;
        }

        CpcResponse response = new CpcResponse();
        response.adRequest = mAdRequest;
        try {
            mAdRequest.InvokeADV(slotIDList);
        } catch (Throwable e) {
            // Reports the failure through the listener with a bundle whose lastError holds the
            // exception message, so the caller is notified even though the invoke failed.
            e.printStackTrace();
            ICliBundle bundle = new ICliBundle();
            bundle.lastError = e.getMessage();
            adContentListener.onContentDelivered(bundle);
        }
        return response;
    }

    @Nullable
    public ICliFactory getFactory() {
        return factory;
    }

    /**
     * Terminates the factory without clearing the field, so later requests still reach the
     * terminated factory.
     */
    private void destroy() {
        if (factory != null) {
            factory.terminate();
        }
    }

    /**
     * Multi-ad variant: it builds the same extras, then drives the SDK through AdRequestParam with
     * load and reward-video listeners instead of a content listener.
     */
    public CpcMultiResponse requestAdWidthExtra(String slotID, Bundle extras, AdRequestParam.ADLoadListener adLoadListener, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        if (factory == null) {
            Logger.w("cpc factory create failed");
            return null;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        IMultiAdRequest mAdRequest = factory.createNativeMultiAdRequest();
        //request实例创建失败
        if (mAdRequest == null) {
            Logger.w("cpc request create failed");
            return null;
        }
        String userTag = ADExtrasCache.getExtra("memberid");
        if (!TextUtils.isEmpty(userTag)) {
            extras.putString("memberid", userTag);
        }
        if (App.get() != null) {
            extras.putString("qk_dtu_id", AppUtil.getDtu(App.get()));
        }
        extras.putInt("coin_type", 1);
        if (CpcAdConfig.getInstance().getExperiment() != null) {
            extras.putString("ext_info", CpcAdConfig.getInstance().getExperiment());
        }
        extras.putString("qk_id_tkid", ADExtrasCache.getExtra("id_tkid"));
        extras.putString("qk_id_tuid", ADExtrasCache.getExtra("id_tuid"));
        extras.putString("telephone", ADExtrasCache.getExtra("telephone"));
        extras.putString("nickname", ADExtrasCache.getExtra("nickname"));
        extras.putString("key_latitude", ADExtrasCache.getExtra("key_latitude"));
        extras.putString("key_longitude", ADExtrasCache.getExtra("key_longitude"));
        extras.putString("key_location_time", ADExtrasCache.getExtra("key_location_time"));
        extras.putString("key_location_city", ADExtrasCache.getExtra("key_location_city"));
        extras.putString("token", ADExtrasCache.getExtra("user_token"));

        CpcMultiResponse response = new CpcMultiResponse();

        // Defaults to 3 when the caller's extras carry no adType; only 4 marks the response as a
        // reward video.
        int adType = extras.getInt("adType", 3);

        // ad type 4 is a reward video
        boolean isRewardVideo = adType == 4;
        response.isRewardVideo = isRewardVideo;
        AdRequestParam.Builder builder = new AdRequestParam.Builder()
                .adslotID(slotID)
                .adType(adType)
                .gdtAppID("YOUR_GDT_APP_ID").adLoadListener(adLoadListener)
                .adRewardVideoListener(adRewardVideoListener)
                .extraBundle(extras);
        // A negative or missing ad_count leaves the builder's default count in place; 0 or more is
        // passed through.
        int adCount = extras.getInt("ad_count", -1);
        if (adCount >= 0) {
            builder.adCount(adCount);
        }
        try {
            mAdRequest.invokeADV(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Only onActivityDestroyed acts; the other lifecycle hooks are empty.
     */
    private static class CpcFactoryLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                CpcAdLoader inst = CpcAdLoader.getInstance();
                // Matches by class, not by instance, so destroying any activity of the factory's
                // class terminates the shared factory and unregisters this callback.
                if (activity.getClass().equals(inst.factoryHoldContext)) {
                    inst.destroy();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for builds whose brand contains lowercase "vivo" and that run Android M (API 23) or
     * lower; any failure reading Build counts as false.
     */
    private static boolean isViVo() {
        try {
            return Build.BRAND.contains("vivo") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
