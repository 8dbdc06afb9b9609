/*
 * Wraps a load from the CPC ad SDK, either a single-ad load for one slot or a list of slots, or a
 * multi-ad load for one slot, and holds the result for display and reporting. request picks the
 * path from isMulti and sets isRequesting, and the loader's callback hands the result to a
 * QKADNativeListener. After a successful load, bindView, showSplashView or bindViewForReward put
 * the ad on screen, while recordImpression and handleClick send reports through the attached
 * AdReportModel. isAvailable compares the load time with a shared expiry setting read from
 * preferences.
 */
package com.norvarel.qukan.ad.feeds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.cpc.CpcAdLoader;
import com.norvarel.qukan.ad.cpc.CpcMultiResponse;
import com.norvarel.qukan.ad.cpc.CpcResponse;
import com.norvarel.qukan.ad.report.AdReportModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class CpcADNativeModel implements ADNativeModel {
    private String slotid;
    private List<String> slotids;//多个代码位ID
    private WeakReference<Context> contextWeak;
    /**
     * Result of the single-ad path; its iCliBundle is filled in by the load callback and read by
     * isVideo, putExtra, bindView and getBundle.
     */
    private CpcResponse cpcModel;
    private boolean cpcBottomBD;
    private static long expire;//单位：秒，不过期返回为0
    private boolean isImpression;
    private boolean isMulti = false;
    /**
     * Result of the multi-ad path; the loaded IMultiAdObject is written into it when onADLoaded
     * fires.
     */
    CpcMultiResponse cpcMultiResponse;
    private AdRequestParam.ADRewardVideoListener adRewardVideoListener;

    /**
     * Reads the expiry in seconds from preferences and caches it in the static field shared by all
     * instances; a stored 0 is not cached, so it is re-read on each call, and without an
     * Application it returns 0, which means no expiry.
     */
    private static long getExpireConfig() {
        if (expire > 0) {
            return expire;
        }
        Application app = App.get();
        if (app == null) return 0;
        expire = (long) PreferenceUtil.getParam(app, "key_config_ad_expire", 0l);
        return expire;
    }

    /**
     * Receives the outcome of request; every failure raised in this class passes an empty string
     * as errorMsg.
     */
    public interface QKADNativeListener {
        void onLoaded(CpcADNativeModel cpcADNativeModel);

        void onLoadFailed(String errorMsg);
    }

    public CpcResponse getCpcResponse() {
        return cpcModel;
    }


    public CpcMultiResponse getCpcMultiResponse() {
        return cpcMultiResponse;
    }

    public CpcADNativeModel(String slotid,
                            QKADNativeListener qkadNativeListener) {
        this.qkadNativeListener = qkadNativeListener;
        this.slotid = slotid;
        isMulti = false;
    }

    /**
     * Passing multi as true sends request down the multi-ad path; the other two constructors
     * always use the single-ad path.
     */
    public CpcADNativeModel(String slotid,
                            QKADNativeListener qkadNativeListener, boolean multi) {
        this.qkadNativeListener = qkadNativeListener;
        this.slotid = slotid;
        isMulti = multi;
    }

    /**
     * With a non-empty list, the single-ad path requests all listed slots together through
     * requestAds and slotid stays null.
     */
    public CpcADNativeModel(List<String> slotids,
                            QKADNativeListener qkadNativeListener) {
        this.qkadNativeListener = qkadNativeListener;
        this.slotids = slotids;
        isMulti = false;
    }

    /**
     * True from the moment a load starts until its success or failure callback runs; it stays
     * false when a request method returns early.
     */
    boolean isRequesting;

    public void request(Activity activity) {
        request(activity,null);
    }

    /**
     * extra is handed to the loader as request parameters, except on the slot-list path, which
     * does not pass it on.
     */
    public void request(Activity activity, Bundle extra) {
        // A no-op listener is installed when none was given, so the callbacks can call
        // qkadNativeListener without null checks.
        if (qkadNativeListener == null) {
            qkadNativeListener = new DefaultQKADNativeListenerImp();
        }

        // Held weakly so a pending load does not keep the Activity reachable; if the Activity is
        // null or collected, the request methods return without loading or calling back.
        contextWeak = new WeakReference<>(activity);

        if (!isMulti) {
            requestCpcSdk(extra);
        } else {
            requestMultiCpcSdk(extra);
        }
    }

    @Override
    public boolean isRequesting() {
        return isRequesting;
    }

    public boolean isBaiduAd() {
        return false;
    }

    QKADNativeListener qkadNativeListener;

    /**
     * Starts the single-ad load; it returns with no callback at all when the context is gone or
     * the loader has no factory.
     */
    private void requestCpcSdk(Bundle extra) {
        if (getContext() == null) return;
        if (CpcAdLoader.getInstance().getFactory() == null) {
            Logger.w("cpc factory create failed");
            return;
        }
        isRequesting = true;

        if(extra == null){
            extra = new Bundle();
        }

        // The bundle is attached to cpcModel only if the loader call below has already returned
        // it; onResponse receives it in every case.
        ICliUtils.AdContentListener listener = (iCliBundle) -> {
            Logger.e("iCliBundle callback cpcModel = " );
            if (cpcModel != null) {
                Logger.e("iCliBundle callback is not null = " );
                cpcModel.iCliBundle = iCliBundle;
            }

            // Non-splash results go through the UI-thread helper. For splash ads, a callback from
            // another thread is posted to the front of the main queue so it runs before other
            // pending messages, and one already on the main thread is handled at once.
            if (reportModel == null || !"splash".equals(reportModel.adType)) {
                ThreadUtil.runOnUiThread(() -> onResponse(iCliBundle));
            } else {
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    mainHandler.postAtFrontOfQueue(() -> onResponse(iCliBundle));
                } else {
                    onResponse(iCliBundle);
                }
            }

        };

        // A non-empty slot list takes priority over slotid.
        if (slotids != null && !slotids.isEmpty()) {
            cpcModel = CpcAdLoader.getInstance().requestAds(slotids, listener);
        } else {
            cpcModel = CpcAdLoader.getInstance().requestAdWidthExtra(slotid, extra, listener);
        }
    }


    /**
     * Multi-ad counterpart of requestCpcSdk with the same early returns; the reward-video listener
     * set beforehand is also passed to the loader.
     */
    private void requestMultiCpcSdk(Bundle extra) {
        if (getContext() == null) return;
        if (CpcAdLoader.getInstance().getFactory() == null) {
            Logger.w("cpc factory create failed");
            return;
        }
        isRequesting = true;

        if (extra == null) {
            extra = new Bundle();
        }

        AdRequestParam.ADLoadListener listener = new AdRequestParam.ADLoadListener() {

            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                // Writes into the response object returned by the requestAdWidthExtra call below,
                // and stamps requestTime for isAvailable.
                cpcMultiResponse.iMultiAdObject = iMultiAdObject;
                isRequesting = false;
                requestTime = SystemClock.elapsedRealtime();

                // Same splash rule as the single-ad path: splash callbacks jump the main queue or
                // run at once.
                if (reportModel == null || !"splash".equals(reportModel.adType)) {
                    ThreadUtil.runOnUiThread(() -> qkadNativeListener.onLoaded(CpcADNativeModel.this));
                } else {
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        mainHandler.postAtFrontOfQueue(() -> qkadNativeListener.onLoaded(CpcADNativeModel.this));
                    } else {
                        qkadNativeListener.onLoaded(CpcADNativeModel.this);
                    }
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // The loader's message is not forwarded; the listener gets an empty string.
                isRequesting = false;
                ThreadUtil.runOnUiThread(() -> qkadNativeListener.onLoadFailed(""));
            }
        };

        cpcMultiResponse = CpcAdLoader.getInstance().requestAdWidthExtra(slotid, extra, listener, adRewardVideoListener);
    }

    /**
     * Takes effect only if called before request, because the listener is handed to the loader
     * when the multi-ad load starts; returns this for chaining.
     */
    public CpcADNativeModel setAdRewardVideoListener(AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        this.adRewardVideoListener = adRewardVideoListener;
        return this;
    }

    /**
     * A bundle with lastError set, or with DataType 2, counts as a failure; otherwise requestTime
     * is stamped so isAvailable measures expiry from this moment.
     */
    private void onResponse(ICliBundle cliBundle) {
        isRequesting = false;

        if (cliBundle.lastError != null) {
            qkadNativeListener.onLoadFailed("");
        } else if (cliBundle.DataType == 2) {
            qkadNativeListener.onLoadFailed("");
        } else {
            requestTime = SystemClock.elapsedRealtime();
            qkadNativeListener.onLoaded(this);
        }
    }


    /**
     * Static and bound to the main looper; used only to push splash callbacks to the front of the
     * main queue.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private Context getContext() {
        if (contextWeak == null) return null;
        Context context = contextWeak.get();
        if (context == null) return null;
        return context;

    }




    AdReportModel reportModel;

    public void setReportModel(AdReportModel reportModel) {
        this.reportModel = reportModel;
    }

    /**
     * Adopts the given model when none is set; otherwise copies only cid, op, page and index,
     * keeping the existing model's other fields such as slotId and adType.
     */
    public void updateReportModel(FeedsADGetter.FeedsADReportModel reportModel) {
        if (reportModel == null) return;
        if (this.reportModel == null) {
            this.reportModel = reportModel;
        } else {
            this.reportModel.cid = reportModel.cid;
            this.reportModel.op = reportModel.op;
            this.reportModel.page = reportModel.page;
            this.reportModel.index = reportModel.index;
        }
    }

    public boolean isImpression() {
        return this.isImpression;
    }

    /**
     * Reports at most once per instance: report(3) goes out on the first call and later calls
     * return at once. The loader's own showed report is added only when cpcBottomBD is set.
     */
    @Override
    public void recordImpression(ViewGroup container) {
        if (isImpression) return;
        if (reportModel != null) {
            reportModel.report(3);
        }
        if (cpcBottomBD) {
            if (cpcModel != null && cpcModel.adRequest != null)
                cpcModel.adRequest.onShowedReport();
        }
        isImpression = true;
    }

    public void handleClick() {
        handleClick(null);
    }

    /**
     * Unlike recordImpression there is no once-only guard, so each call sends report(5) again.
     */
    public void handleClick(View clickView) {
        if (reportModel != null) {
            reportModel.report(5);
        }
        if (cpcBottomBD) {
            if (cpcModel != null && cpcModel.adRequest != null)
                cpcModel.adRequest.onClickedReport();
        }
    }

    public String getReportSid() {
        return reportModel.slotId;
    }

    long requestTime;

    /**
     * Always true when the expiry setting is 0 or less. Otherwise, with expiry 300 s and
     * requestTime 10,000 ms, the ad stays available while elapsedRealtime is below 10,000 + 300 ×
     * 1000 = 310,000 ms.
     */
    public boolean isAvailable(Context context) {
        long expireConfig = getExpireConfig();
        if (expireConfig <= 0) return true;
        return SystemClock.elapsedRealtime() < (requestTime + (expireConfig * 1000));
    }

    /**
     * Looks only at the single-ad bundle: true when its DataContent equals 4, false before any
     * load or after a multi-ad load.
     */
    public boolean isVideo() {
        if (cpcModel == null || cpcModel.iCliBundle == null) {
            return false;
        }
        return cpcModel.iCliBundle.DataContent == 4;
    }

    @Override
    public AdTypeEnum getADType() {
        return AdTypeEnum.CPC_SDK;
    }

    /**
     * Merges bundle into the single-ad bundle's extras, creating them if absent; on the multi-ad
     * path or before a load it only logs an error.
     */
    public void putExtra(Bundle bundle) {
        if (cpcModel != null && cpcModel.iCliBundle != null) {
            if (cpcModel.iCliBundle.tbundle == null) {
                cpcModel.iCliBundle.tbundle = new Bundle();
            }
            cpcModel.iCliBundle.tbundle.putAll(bundle);
        } else {
            Logger.e("cpc response is null");
        }
    }

    public void bindView(ADBanner adBanner) {
        bindView(adBanner, null);
    }

    /**
     * A single-ad result is bound only when the container is an ADBanner, and in that branch
     * listener is not used; otherwise a loaded multi-ad object binds itself to any non-null
     * container with the listener.
     */
    public void bindView(ViewGroup adBanner, IMultiAdObject.ADEventListener listener) {
        if (cpcModel != null && cpcModel.iCliBundle != null && adBanner instanceof ADBanner) {
            ADBanner banner = (ADBanner) adBanner;
            banner.setAdRequest(cpcModel.adRequest);
            banner.UpdateView(cpcModel.iCliBundle);
        } else if (cpcMultiResponse != null && cpcMultiResponse.iMultiAdObject != null && adBanner != null) {
            cpcMultiResponse.iMultiAdObject.bindView(adBanner, listener);
        } else {
            Logger.e("cpc response is null");
        }
    }

    /**
     * Does nothing unless a multi-ad load flagged as reward video has finished and activity is
     * non-null.
     */
    public void bindViewForReward(Activity activity) {
        if (cpcMultiResponse != null && cpcMultiResponse.iMultiAdObject != null && cpcMultiResponse.isRewardVideo && activity != null) {
            cpcMultiResponse.iMultiAdObject.showRewardVideo(activity);
        }
    }

    /**
     * Needs a finished multi-ad load and a non-null container; otherwise it silently does nothing.
     */
    public void showSplashView(ViewGroup splashContainer, IMultiAdObject.SplashEventListener splashEventListener) {
        if (cpcMultiResponse != null && cpcMultiResponse.iMultiAdObject != null && splashContainer != null) {
            cpcMultiResponse.iMultiAdObject.showSplashView(splashContainer, splashEventListener);
        }
    }

    /**
     * Prefers the multi-ad object's converted bundle extras, then the single-ad extras, and falls
     * back to a new empty Bundle, so callers never get null; values put into that fallback are not
     * kept.
     */
    public Bundle getBundle() {
        if (cpcMultiResponse != null && cpcMultiResponse.iMultiAdObject != null && cpcMultiResponse.iMultiAdObject.convert2ICliBundle() != null
                && cpcMultiResponse.iMultiAdObject.convert2ICliBundle().tbundle != null) {
            return cpcMultiResponse.iMultiAdObject.convert2ICliBundle().tbundle;
        } else if (cpcModel != null && cpcModel.iCliBundle != null && cpcModel.iCliBundle.tbundle != null) {
            return cpcModel.iCliBundle.tbundle;
        } else {
            return new Bundle();
        }
    }

    /**
     * Reads non_standard_auto_coin from getBundle, giving 0 when the key is absent or nothing has
     * loaded.
     */
    public int getNonStandardAutoCoin() {
        Bundle bundle = getBundle();
        return bundle.getInt("non_standard_auto_coin", 0);
    }

    /**
     * These ADNativeModel display accessors return fixed values (null brand and picture list,
     * empty strings otherwise); this class puts ad content on screen through bindView and exposes
     * extras through getBundle.
     */
    @Override
    public String getADBrand() {
        return null;
    }

    public String getAdLogoUrl() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public List<String>  getMultiPicUrls() {
        return null;
    }

    /**
     * No-op listener that request installs when the caller passed none.
     */
    class DefaultQKADNativeListenerImp implements QKADNativeListener {

        @Override
        public void onLoaded(CpcADNativeModel cpcADNativeModel) {

        }

        @Override
        public void onLoadFailed(String msg) {

        }
    }
}
