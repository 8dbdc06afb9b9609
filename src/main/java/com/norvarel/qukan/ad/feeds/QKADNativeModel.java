/*
 * Wraps one native ad slot and loads it from either the CPC SDK or the in-house ad service,
 * reporting the outcome to a QKADNativeListener. request picks the path with isCpcSdk: CPC loads
 * run on a shared thread pool, and in-house loads go through NativeAd. A successful load stamps
 * requestTime and calls onLoaded on the UI thread. A CPC failure sets cpcSdkFailed, which makes
 * isCpcSdk false, so a later request on the same instance takes the in-house path. After loading,
 * the getters read adsadModel and fall back to empty values, and recordImpression and handleClick
 * report through reportModel and adsReportModel.
 */
package com.norvarel.qukan.ad.feeds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.ad.ADExtraParamsModel;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.ads.ADSADModel;
import com.norvarel.qukan.ad.ads.NativeAd;
import com.norvarel.qukan.ad.ads.NativeAdListener;
import com.norvarel.qukan.ad.cpc.CpcAdConfig;
import com.norvarel.qukan.ad.cpc.CpcAdLoader;
import com.norvarel.qukan.ad.cpc.CpcMultiResponse;
import com.norvarel.qukan.ad.cpc.CpcResponse;
import com.norvarel.qukan.ad.feeds.threadFactory.ThreadPoolFactory;
import com.norvarel.qukan.ad.report.AdReportModel;
import com.norvarel.qukan.ad.report.AdsReportModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class QKADNativeModel implements ADNativeModel {

    public static final String AD_TYPE_SELF = "self";
    /**
     * Cached expiry in seconds, shared by every instance; once it becomes positive it is never
     * read from preferences again.
     */
    private static long expire;
    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, with 8 cores min(7, 4) gives 4 and max keeps 4; with 2 cores min(1, 4) gives 1,
     * which max raises to 2. MAXIMUM_POOL_SIZE would then be 17 and 5.
     */
    public final static int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Static pool shared by all instances; every CPC request runs on it rather than on the
     * caller's thread.
     */
    private static ThreadPoolExecutor threadPool = ThreadPoolFactory.newThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, "request");
    private final AtomicBoolean hasRequestAgain;
    /**
     * Non-null only for in-house ads whose type parses to AdsAd, or after setAdsadModel; CPC
     * results clear it, so the text and image getters then return empty values.
     */
    ADSADModel adsadModel;
    CpcMultiResponse cpcMultiResponse;
    private ADExtraParamsModel extraParamsModel;
    private String slotid;
    private WeakReference<Activity> contextWeak;
    /**
     * Boxed so that null means the slot config has not been checked yet; isCpcSdk fills it on
     * first use.
     */
    private Boolean isCpcAd;
    private boolean cpcBottomBD;
    /**
     * Written on CPC failure and not reset anywhere here, so once it is true isCpcSdk stays false
     * for this instance.
     */
    boolean cpcSdkFailed;
    private CpcResponse cpcModel;
    QKADNativeListener qkadNativeListener;
    private int extADType;
    private AdsReportModel adsReportModel;
    private AdReportModel reportModel;
    /**
     * Elapsed-realtime millis at the moment onLoaded fired; isAvailable measures the ad's age from
     * it.
     */
    long requestTime;
    private String lAdType;
    private boolean isImpression;
    //是否重用
    private boolean isMulti;
    private AdRequestParam.ADRewardVideoListener adRewardVideoListener;

    /**
     * adType is not stored; instances built this way use the single-response CPC path.
     */
    public QKADNativeModel(String slotid, int adType, QKADNativeListener qkadNativeListener) {
        this.qkadNativeListener = qkadNativeListener;
        this.slotid = slotid;
        hasRequestAgain = new AtomicBoolean();
        isMulti = false;
    }

    /**
     * isMulti selects requestMultiCpcSdk over requestCpcSdk for CPC slots.
     */
    public QKADNativeModel(String slotid, int adType, QKADNativeListener qkadNativeListener, boolean isMulti) {
        this.qkadNativeListener = qkadNativeListener;
        this.slotid = slotid;
        hasRequestAgain = new AtomicBoolean();
        this.isMulti = isMulti;
    }

    /**
     * 获取缓存时间
     *
     * @return
     */
    private static long getExpireConfig() {
        // A stored value of zero or less leaves expire at 0, so preferences are read again on
        // every call until a positive value appears.
        if (expire > 0) {
            return expire;
        }
        Application application = App.get();
        // No cached value in this case, and isAvailable then treats the ad as never expiring.
        if (application == null) {
            return 0;
        }
        expire = (long) PreferenceUtil.getParam(application, "key_config_ad_expire", (long) 0);
        return expire;
    }

    public void request(Activity context, ADExtraParamsModel extraParamsModel) {
        request(context, extraParamsModel, null);
    }

    /**
     * The activity is held weakly, so if it is collected before the load work reads it, the
     * request ends silently without any listener callback.
     */
    public void request(Activity context, ADExtraParamsModel extraParamsModel, Bundle extraParams) {
        if (qkadNativeListener == null) {
            // Replacing a missing listener with a no-op lets every later callback run without null
            // checks.
            qkadNativeListener = new DefaultQKADNativeListenerImp();
        }
        this.extraParamsModel = extraParamsModel;
        this.contextWeak = new WeakReference<Activity>(context);
        if (isCpcSdk()) {
            // Fetches the loader singleton on the calling thread before the pool task uses it
            // again.
            CpcAdLoader.getInstance();
            threadPool.execute(() -> {
                if (!isMulti) {
                    requestCpcSdk(extraParams);
                } else {
                    requestMultiCpcSdk(extraParams);
                }
            });
        } else {
            requestAdsAD();
        }
    }

    /**
     * cpc sdk 一刻集成
     *
     * @param extraParams
     */
    private void requestCpcSdk(Bundle extraParams) {
        Context context = getContext();
        // Returns without calling the listener, so the caller gets neither onLoaded nor
        // onLoadFailed.
        if (context == null) {
            return;
        }

        // A missing factory also ends the request with only a log warning and no listener
        // callback.
        if (CpcAdLoader.getInstance().getFactory() == null) {
            Logger.w("cpc factory create failed");
            return;
        }

        // A caller-supplied Bundle is written into directly, so the caller's object gains the
        // channel and page keys.
        Bundle bundle = extraParams;
        if (extraParams == null) {
            bundle = new Bundle();
        }

        if (extraParamsModel != null) {
            //渠道id
            bundle.putString("channel", String.valueOf(extraParamsModel.getChannel()));
        }

        // Page position values reach the SDK only if setReportModel or updateReportModel ran
        // before request.
        if (reportModel != null) {
            bundle.putInt("page_sum", reportModel.page);
            bundle.putInt("page_index", reportModel.index);
            bundle.putInt("page_op", reportModel.op);
        }

        // state[0] means the response has been stored; state[1] means a callback arrived before
        // that. Both are only read or written under lock.
        final Object lock = new Object();
        final boolean[] state = new boolean[2];
        final ICliBundle[] early = new ICliBundle[1];
        final CpcResponse[] holder = new CpcResponse[1];
        CpcResponse response = CpcAdLoader.getInstance().requestAdWidthExtra(slotid, bundle, iCliBundle -> {
            // A callback that runs before requestAdWidthExtra has returned is held back and
            // delivered once the response is known, so the bundle is always stored on it.
            CpcResponse current;
            synchronized (lock) {
                if (!state[0]) {
                    state[1] = true;
                    early[0] = iCliBundle;
                    return;
                }
                current = holder[0];
            }
            onCpcBundleLoaded(current, iCliBundle);
        });
        // Example: if the SDK calls back inside requestAdWidthExtra, the bundle sits in early and
        // state[1] is true; here state[0] becomes true and deliver is true, so it is delivered
        // once with the response. A later callback sees state[0] and delivers itself, and the lock
        // is released before either delivery.
        boolean deliver;
        synchronized (lock) {
            holder[0] = response;
            cpcModel = response;
            state[0] = true;
            deliver = state[1];
        }
        if (deliver) {
            onCpcBundleLoaded(response, early[0]);
        }
    }

    /**
     * Attaches the bundle to the response, then decides on the UI thread: with no lastError and a
     * DataType other than 2 the load succeeds; every other case goes to cpcSdkFailed.
     */
    private void onCpcBundleLoaded(CpcResponse response, ICliBundle iCliBundle) {
        if (response != null) {
            response.iCliBundle = iCliBundle;
        }
        ThreadUtil.runOnUiThread(() -> {
            if (iCliBundle.lastError == null) {
                adsadModel = null;
                // DataType 2 counts as a failure even though no error was set.
                if (iCliBundle.DataType == 2) {
                    cpcSdkFailed(iCliBundle);
                } else {
                    qkadNativeListener.onAdSourceGet("cpc");
                    // requestTime is set just before onLoaded so that isAvailable counts from
                    // delivery, not from the start of the request.
                    requestTime = SystemClock.elapsedRealtime();
                    qkadNativeListener.onLoaded(QKADNativeModel.this);
                }
            } else {
                cpcSdkFailed(iCliBundle);
            }
        });
    }

    /**
     * cpc sdk 支持复用的申请
     *
     * @param extraParams
     */
    private void requestMultiCpcSdk(Bundle extraParams) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (CpcAdLoader.getInstance().getFactory() == null) {
            Logger.w("cpc factory create failed");
            return;
        }

        Bundle bundle = extraParams;
        if (extraParams == null) {
            bundle = new Bundle();
        }

        if (extraParamsModel != null) {
            //渠道id
            bundle.putString("channel", String.valueOf(extraParamsModel.getChannel()));
        }

        // Unlike the single-response path, this one also sends the preload flag.
        if (reportModel != null) {
            bundle.putInt("page_sum", reportModel.page);
            bundle.putInt("page_index", reportModel.index);
            bundle.putInt("page_op", reportModel.op);
            bundle.putBoolean("is_preload", reportModel.isPreload);
        }

        final Object lock = new Object();
        final boolean[] state = new boolean[2];
        final IMultiAdObject[] early = new IMultiAdObject[1];
        final CpcMultiResponse[] holder = new CpcMultiResponse[1];
        CpcMultiResponse response = CpcAdLoader.getInstance().requestAdWidthExtra(slotid, bundle, new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {

                // Same as the single-request path: an ad object that arrives before the response
                // is assigned is held back and stored once requestAdWidthExtra has returned.
                CpcMultiResponse current;
                synchronized (lock) {
                    if (!state[0]) {
                        state[1] = true;
                        early[0] = iMultiAdObject;
                        return;
                    }
                    current = holder[0];
                }
                onCpcMultiAdLoaded(current, iMultiAdObject);

            }

            @Override
            public void onAdFailed(String reason) {
                ThreadUtil.runOnUiThread(() -> {
                    cpcSdkFailed = true;
                    qkadNativeListener.onLoadFailed("");
                });
            }
        }, adRewardVideoListener);
        boolean deliver;
        synchronized (lock) {
            holder[0] = response;
            // Stored under the same lock as the hand-off flags, so bindView sees the response once
            // loading has been delivered.
            cpcMultiResponse = response;
            state[0] = true;
            deliver = state[1];
        }
        if (deliver) {
            onCpcMultiAdLoaded(response, early[0]);
        }
    }

    /**
     * Has no error check: any delivered ad object counts as a successful load.
     */
    private void onCpcMultiAdLoaded(CpcMultiResponse response, IMultiAdObject iMultiAdObject) {
        if (response != null)
            response.iMultiAdObject = iMultiAdObject;

        ThreadUtil.runOnUiThread(() -> {
            adsadModel = null;
            qkadNativeListener.onAdSourceGet("cpc");
            requestTime = SystemClock.elapsedRealtime();
            qkadNativeListener.onLoaded(QKADNativeModel.this);
        });
    }

    /**
     * 设置激励视频回调
     *
     * @param adRewardVideoListener
     */
    public QKADNativeModel setAdRewardVideoListener(AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Only requestMultiCpcSdk passes this on, so it must be set on a multi instance before
        // request; returns this for chaining.
        this.adRewardVideoListener = adRewardVideoListener;
        return this;
    }

    /**
     * bindview
     *
     * @param viewGroup
     * @param adEventListener
     */
    public void bindView(ViewGroup viewGroup, IMultiAdObject.ADEventListener adEventListener) {
        // Works only after a multi-path load has delivered its ad object; otherwise it logs and
        // does nothing. A null viewGroup is ignored silently.
        if (cpcMultiResponse == null || cpcMultiResponse.iMultiAdObject == null) {
            Logger.e("cpc response is null");
            return;
        }
        if (viewGroup != null) {
            cpcMultiResponse.iMultiAdObject.bindView(viewGroup, adEventListener);
        }
    }

    /**
     * 激励视频 展示广告
     *
     * @param activity
     */
    public void bindViewForReward(Activity activity) {
        if (cpcMultiResponse == null || cpcMultiResponse.iMultiAdObject == null) {
            Logger.e("cpc response is null");
            return;
        }

        // Shows nothing unless the response is flagged as a reward video.
        if (cpcMultiResponse.isRewardVideo) {
            if (activity != null) {
                cpcMultiResponse.iMultiAdObject.showRewardVideo(activity);
            }
        }
    }

    /**
     * cpc 请求失败
     *
     * @param iCliBundle
     */
    private void cpcSdkFailed(ICliBundle iCliBundle) {
        // The flag is set before the callback, so a listener that calls request again from
        // onLoadFailed is routed to the in-house path.
        cpcSdkFailed = true;
        qkadNativeListener.onLoadFailed("");
    }

    /**
     * 请自有广告
     */
    private void requestAdsAD() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // NativeAd's callbacks are not posted here, so onLoadFailed reaches the listener on
        // whatever thread NativeAd uses, while success is posted to the UI thread.
        new NativeAd(context, slotid, new NativeAdListener() {
            @Override
            public void onLoaded(JSONObject object) {
                final ADSADModel adsadModel = ADSADModel.parseJSON(object);
                // Fails only if parsing gave null or the title, image and slotid are all empty;
                // one non-empty field is enough.
                if (adsadModel == null || (TextUtils.isEmpty(adsadModel.getTitle()) && TextUtils.isEmpty(adsadModel.getImage())
                        && TextUtils.isEmpty(adsadModel.getSlotid()))) {
                    qkadNativeListener.onLoadFailed("");
                    return;
                }

                // A parsed ad is dropped without any callback if the activity has gone.
                if (getContext() == null) {
                    return;
                }
                extADType = adsadModel.getExtADType();
                adsReportModel = adsadModel.getAdsReportModel();
                lAdType = adsadModel.getlAdType();
                // Cleared until the UI task runs; only AdsAd types are stored there. Other types
                // still get onLoaded, with empty getters but with extADType, adsReportModel and
                // lAdType set for reporting.
                QKADNativeModel.this.adsadModel = null;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qkadNativeListener.onAdSourceGet(adsadModel.getAdSource());
                        switch (AdTypeEnum.parseByType(adsadModel.getAdType())) {
                            case AdsAd:
                                QKADNativeModel.this.adsadModel = adsadModel;
                                break;
                        }
                        requestTime = SystemClock.elapsedRealtime();
                        qkadNativeListener.onLoaded(QKADNativeModel.this);
                    }
                });

            }

            @Override
            public void onLoadFailed(String err) {
                qkadNativeListener.onLoadFailed("");
            }
        }, extraParamsModel);
    }

    @Nullable
    private Context getContext() {
        if (contextWeak == null) {
            return null;
        }
        Context context = contextWeak.get();
        if (context == null) {
            return null;
        }
        return context;
    }

    public CpcResponse getCpcResponse() {
        return cpcModel;
    }

    public CpcMultiResponse getCpcMultiResponse() {
        return cpcMultiResponse;
    }

    /**
     * 设置sdk广告
     *
     * @param adsadModel
     */
    public void setAdsadModel(ADSADModel adsadModel) {
        // Also takes the ad's report data, though recordImpression and handleClick use it only
        // while adsadModel is null.
        this.adsadModel = adsadModel;
        adsReportModel = adsadModel.getAdsReportModel();
    }

    /**
     * 标题
     *
     * @return
     */
    @Override
    public String getTitle() {
        if (adsadModel != null) {
            return adsadModel.getTitle();
        }
        return "";
    }

    /**
     * 描述
     *
     * @return
     */
    @Override
    public String getDesc() {
        if (adsadModel != null) {
            return adsadModel.getDesc();
        }
        return "";
    }

    /**
     * 云拓享广告类型
     *
     * @return
     */
    public int getExtAdType() {
        return extADType;
    }


    /**
     * icon图片地址 没有图标是空字符串
     *
     * @return
     */
    @Override
    public String getIconUrl() {
        if (adsadModel != null) {
            return adsadModel.getIcon();
        }
        return "";
    }

    /**
     * 大图地址
     *
     * @return
     */
    @Override
    public String getImageUrl() {
        if (adsadModel != null) {
            return adsadModel.getImage();
        }
        return "";
    }

    /**
     * 视频地址
     *
     * @return
     */
    public String getVideoUrl() {
        if (adsadModel != null) {
            return adsadModel.getImage();
        }
        return "";
    }


    /**
     * 当广告为多图时
     *
     * @return
     */
    @Override
    public List<String> getMultiPicUrls() {
        if (adsadModel != null) {
            return adsadModel.getMultiPicUrls();
        }
        return null;
    }

    /**
     * 是否是cpc广告
     *
     * @return
     */
    public boolean isCpcSdk() {
        // The slot lookup runs once per instance, and a CPC failure then overrides a true result.
        if (isCpcAd == null) {
            isCpcAd = CpcAdConfig.getInstance().checkIsCpc(slotid);
        }
        return isCpcAd && !cpcSdkFailed;
    }

    @Override
    public boolean isRequesting() {
        //当前广告是否正在请求
        return false;
    }

    @Override
    public String getADBrand() {
        return "";
    }

    @Override
    public AdTypeEnum getADType() {
        //广告类型
        return AdTypeEnum.AdsAd;
    }

    public boolean isImpression() {
        return isImpression;
    }


    @Override
    public void recordImpression(ViewGroup cardView) {
        // At most one impression is recorded per instance; reportModel gets event 3.
        if (isImpression) {
            return;
        }

        if (reportModel != null) {
            reportModel.report(3);
        }

        if (adsadModel != null) {
            adsadModel.recordImpression(cardView);
        }

        // Applies to in-house ads that were not stored as adsadModel: logs a "show" event, then
        // requests each impression URL in order.
        if (adsadModel == null && adsReportModel != null) {
            reportAdsLog(cardView.getContext(), adsReportModel, "show");
            String[] imps = adsReportModel.getImps();
            if (imps != null && imps.length > 0) {
                for (String imp : imps) {
                    ADSADModel.log(cardView.getContext(), imp);
                }
            }
        }

        isImpression = true;
    }


    public void handleClick(View cardView, float offsetX, float offsetY, float upX, float upY) {
        handleClick(cardView, false, offsetX, offsetY, upX, upY);
    }

    public void handleClick(View cardView, boolean i, float offsetX, float offsetY, float upX, float upY) {
        // Unlike impressions, clicks are reported as event 5 on every call.
        if (reportModel != null) {
            reportModel.report(5);
        }

        if (adsadModel != null) {
            adsadModel.handleClick(cardView, i, offsetX, offsetY, upX, upY);
        }

        if (adsadModel == null && adsReportModel != null) {
            reportAdsLog(cardView.getContext(), adsReportModel, "click");
        }
    }

    public int getCornerPic() {
        return -1;
    }

    public String getReportSid() {
        return reportModel.slotId;
    }

    public String getlAdType() {
        return lAdType;
    }

    /**
     * 上报日志
     *
     * @param context
     * @param adsReportModel
     * @param action
     */
    public static void reportAdsLog(Context context, AdsReportModel adsReportModel, String action) {
        // The device code goes into p1 only when the context is an Activity; other contexts send
        // an empty value.
        String p1 = "";
        if (context instanceof Activity) {
            p1 = DeviceUtil.getDeviceCode(context);
        }
        // Fills the template in the order slot, action, adid, pvid, p1, union.
        String requestUrl = String.format("http://l.ad-log.example/l?slotid=%s&action=%s&adid=%s&pvid=%s&p1=%s&p2=%s", adsReportModel.getSlot(), action, adsReportModel.getAdid(), adsReportModel.getPvid(), p1, adsReportModel.getUnion());
        ADSADModel.log(context, requestUrl);
    }

    /**
     * 未传入回调时使用的空实现
     */
    class DefaultQKADNativeListenerImp implements QKADNativeListener {

        @Override
        public void onLoaded(QKADNativeModel qkADNativeModel) {

        }

        @Override
        public void onLoadFailed(String reason) {

        }

        @Override
        public void onStandbyBegin(String adSource) {

        }

        @Override
        public void onAdSourceGet(String adSource) {

        }

        @Override
        public void onSecondRequest(ADSADModel adsadModel) {

        }
    }

    /**
     * 是否为三图及以上的广告
     *
     * @return
     */
    public boolean isMultiple() {
        // True only for in-house ads with three or more picture URLs; CPC results always give
        // false.
        if (adsadModel != null) {
            List<String> imageUrls = adsadModel.getMultiPicUrls();
            if (imageUrls != null && imageUrls.size() >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前条目是否是视频类型
     *
     * @return
     */
    public boolean isVideo() {
        if (adsadModel != null) {
            String videoType = adsadModel.getVideoType();
            String videoUrl = adsadModel.getImage();
            // As in getVideoUrl, the image field is read as the video address, so both it and the
            // type must be set.
            if ("video".equals(videoType) && !TextUtils.isEmpty(videoUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是复用广告
     *
     * @return
     */
    public boolean isMulti() {
        return isMulti;
    }

    public boolean isDownloadAd() {
        if (adsadModel != null) {
            int action = adsadModel.getAction();
            // An action value of 0 is what this class treats as a download ad.
            if (action == 0) {
                return true;
            }
        }
        return false;
    }

    public ADSADModel getAdsModel() {
        return adsadModel;
    }

    /**
     * 广告是否在有效期内
     *
     * @param mContext
     * @return
     */
    public boolean isAvailable(Context mContext) {
        // Example: config 300 with requestTime 1,000,000 keeps the ad available while
        // elapsedRealtime is below 1,300,000 ms.
        long config = getExpireConfig();
        if (config <= 0) {
            return true;
        }

        long diff = SystemClock.elapsedRealtime();
        if (diff < requestTime + config * 1000L) {
            return true;
        }
        return false;
    }

    public QKADNativeModel setReportModel(AdReportModel reportModel) {
        this.reportModel = reportModel;
        return this;
    }

    /**
     * Copies only cid, op, page and index into an existing model, so its other fields, such as
     * slotId, are kept.
     */
    public void updateReportModel(AdReportModel reportModel) {
        if (reportModel == null) {
            return;
        }

        if (this.reportModel == null) {
            this.reportModel = reportModel;
            return;
        }

        this.reportModel.cid = reportModel.cid;
        this.reportModel.op = reportModel.op;
        this.reportModel.page = reportModel.page;
        this.reportModel.index = reportModel.index;
    }

    /**
     * 上报广告请求时间过长，导致过期
     */
    public void reportADTimeOutError() {
        if (reportModel == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("ad request time out to show");
        // Because isCpcSdk includes the failure flag, a slot whose CPC load failed is reported
        // without the " cpc sdk" suffix; the report is event 7.
        if (isCpcSdk()) {
            builder.append(" cpc sdk");
        }
        reportModel.failedReason = builder.toString();
        reportModel.report(7);
    }

    /**
     * Within this class, onLoaded and onAdSourceGet are posted to the UI thread, onLoadFailed may
     * arrive on other threads, and onStandbyBegin and onSecondRequest are never called.
     */
    public static interface QKADNativeListener {
        public void onLoaded(QKADNativeModel qkADNativeModel);

        public void onLoadFailed(String reason);

        public void onStandbyBegin(String adSource);

        public void onAdSourceGet(String adSource);

        public void onSecondRequest(ADSADModel adsadModel);
    }
}
