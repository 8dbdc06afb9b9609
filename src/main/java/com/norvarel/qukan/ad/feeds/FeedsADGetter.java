/*
 * Keeps one cached pool of native feed ads per feed type (news or video) and serves ads from it on
 * demand through a lazily created singleton. A load call takes a cached ad from the matching
 * AdPool, returns it if it is usable for the given activity, and usually asks the pool to refill.
 * On a miss it returns null and hands the request and callback to the pool instead. Batch methods
 * either bind cached ads into list items or prefill pools from a slot-id config. Two remote
 * feature switches change this flow: one turns off per-ad refills and limits config prefill to
 * three fixed slots, the other marks prefill as preload and stops list binding.
 */
package com.norvarel.qukan.ad.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.ad.AdPool;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.IADModelWrap;
import com.norvarel.qukan.ad.report.AdReportModel;
import com.norvarel.qukan.ad.report.IFeedsAdReportTask;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.Arrays;
import java.util.List;

public class FeedsADGetter {

    /**
     * Preference key for the report sampling rate read once in the constructor; when nothing is
     * stored the default is 100.
     */
    private static final String KEY_CONFIG_CATCH_AD_RATE = "key_config_catch_ad_rate";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FeedsADGetter INSTANCE;

    /**
     * Maps a feed type constant to its AdPool; the constructor fills one pool per entry of
     * typeArray, and load calls add pools for any other type on first use.
     */
    private SparseArray<AdPool> adPools;

    /**
     * Set only from the preload switch inside batchLoad4Config; once true, later config prefill
     * calls return before reaching that assignment, so it stays true for the life of the
     * singleton.
     */
    private volatile boolean hasLoaded;

    /**
     * Also writes the static bdCatchRate, so the sampling rate seen by every report model comes
     * from the value stored when the singleton was built.
     */
    private FeedsADGetter() {
        bdCatchRate = (int) PreferenceUtil.getParam(App.get(), KEY_CONFIG_CATCH_AD_RATE, 100);
        adPools = new SparseArray<>();
        for (int type : typeArray) {
            adPools.put(type, new AdPool());
        }
    }

    /**
     * Gives every existing pool the same slot-id list; a null or empty array leaves all pools
     * unchanged.
     */
    public void initCacheConfig(String[] slotIds) {
        if (slotIds != null && slotIds.length > 0) {
            for (int i = 0; i < adPools.size(); i++) {
                AdPool adPool = adPools.valueAt(i);
                if (adPool != null)
                    adPool.initCacheConfig(Arrays.asList(slotIds));
            }
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static FeedsADGetter getInstance() {
        if (INSTANCE == null) {
            synchronized (FeedsADGetter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FeedsADGetter();
                }
            }
        }
        return INSTANCE;
    }


    public QKADNativeModel loadFeedsAD(int type, Activity activity, String slotId, String cid,
                                       int position, FeedsADReportModel adReportModel, FeedsADCallback callback) {
        return loadFeedsAD(type, activity, slotId, cid, position, adReportModel, callback, null);
    }

    public QKADNativeModel loadFeedsAD(int type, Activity activity, String slotId, String cid,
                                       int position, FeedsADReportModel adReportModel, FeedsADCallback callback, Bundle bundle) {
        return loadFeedsAD(type, activity, slotId, cid, position, adReportModel, callback, bundle, false, null);
    }

    /**
     * Returns an ad immediately on a cache hit, or null on a miss, in which case the callback is
     * stored with a new pool request so the caller can be told later.
     */
    public QKADNativeModel loadFeedsAD(int type, Activity activity, String slotId, String cid,
                                       int position, FeedsADReportModel adReportModel, FeedsADCallback callback,
                                       Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        if (adPools == null) return null;
        AdPool adPool = adPools.get(type);
        // Unknown type values get a fresh empty pool, so any int type works but starts with
        // nothing cached.
        if (adPool == null) {
            adPool = new AdPool();
            adPools.put(type, adPool);
        }
        QKADNativeModel adNativeModel = adPool.getFood(slotId, cid, isMulti, adReportModel);
        // A cached model that exists but is not usable for this activity counts as a miss and
        // falls through to the request path.
        if (adNativeModel != null && adNativeModel.isAvailable(activity)) {
            Logger.v(String.format("get ad success:slotid=%s,cid=%s,position=%s", slotId, cid, position));

            FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).
                    getFeaturesItem("feature_reduce_feed_request");
            // The pool is refilled after each successful take unless the reduce-request switch is
            // present and set to 1; a missing switch counts as off.
            if (featuresItem == null || featuresItem.enable != 1) {
                adPool.supply(activity, slotId, cid, adReportModel, bundle, isMulti, rewardVideoListener);
            }
            return adNativeModel;
        }
        Logger.v(String.format("get ad failed:slotid=%s,cid=%s,position=%s", slotId, cid, position));
        /* 代码执行到这里说明获取广告失败，需要重新请求广告，并将此次传入的callback交给缓存池 */
        adPool.cacheFood(activity, slotId, cid, position, adReportModel, callback, bundle, isMulti, rewardVideoListener);


        return null;
    }

    public QKADNativeModel loadNewsFeedsAD(Activity activity, String slotId, String cid,
                                           int position, FeedsADReportModel adReportModel, FeedsADCallback callback) {
        return loadNewsFeedsAD(activity, slotId, cid, position, adReportModel, callback, null);
    }

    public QKADNativeModel loadNewsFeedsAD(Activity activity, String slotId, String cid,
                                           int position, FeedsADReportModel adReportModel, FeedsADCallback callback, Bundle bundle) {
        return loadNewsFeedsAD(activity, slotId, cid, position, adReportModel, callback, bundle, false, null);
    }

    public QKADNativeModel loadNewsFeedsAD(Activity activity, String slotId, String cid,
                                           int position, FeedsADReportModel adReportModel, FeedsADCallback callback, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        return loadFeedsAD(TYPE_NEWS, activity, slotId, cid, position, adReportModel, callback, bundle, isMulti, rewardVideoListener);
    }

    public QKADNativeModel loadVideoFeedsAD(Activity activity, String slotId, String cid,
                                            int position, FeedsADReportModel adReportModel, FeedsADCallback callback) {
        return loadVideoFeedsAD(activity, slotId, cid, position, adReportModel, callback, null);
    }

    public QKADNativeModel loadVideoFeedsAD(Activity activity, String slotId, String cid,
                                            int position, FeedsADReportModel adReportModel, FeedsADCallback callback, Bundle bundle) {
        return loadVideoFeedsAD(activity, slotId, cid, position, adReportModel, callback, bundle, false, null);
    }

    public QKADNativeModel loadVideoFeedsAD(Activity activity, String slotId, String cid,
                                            int position, FeedsADReportModel adReportModel, FeedsADCallback callback, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        return loadFeedsAD(TYPE_VIDEO, activity, slotId, cid, position, adReportModel, callback, bundle, isMulti, rewardVideoListener);
    }

    /**
     * Fills ad placeholders in a list from the cache only; no callback is passed, so a miss just
     * queues a pool request and leaves the item without an ad model.
     */
    private void batchLoad4List(int type, Activity activity, List<? extends IADModelWrap> models) {
        if (activity == null || models == null) return;
        // When preload is on, list binding is skipped entirely.
        if (isPreloadOpen()) return;
        for (int position = 0; position < models.size(); position++) {
            IADModelWrap model = models.get(position);
            // Only items marked as ad slots that have no bound model yet are handled, so calling
            // this again on the same list skips items that are already filled.
            if (model == null || !model.isADType() || model.getAdModel() != null) continue;
            FeedsADReportModel adReportModel = new FeedsADReportModel("feeds");
            Bundle bundle = model.getADParams();
            // Any nonzero isMultiSdk value selects the multi path; a missing key reads as 0 and so
            // as false.
            boolean isMulti = bundle.getInt("isMultiSdk", 0) != 0;
            adReportModel.parseFrom(model);
            // The list index is passed as the position, which is used only for logging and for the
            // stored request.
            QKADNativeModel adNativeModel = loadFeedsAD(type, activity, bundle.getString("slotId"),
                    bundle.getString("cid"), position, adReportModel, null, null, isMulti, null);
            if (adNativeModel != null) model.bindAdModel(adNativeModel);
        }
    }

    public void batchLoad4NewsList(Activity activity, List<? extends IADModelWrap> models) {
        batchLoad4List(TYPE_NEWS, activity, models);
    }

    public void batchLoad4VideoList(Activity activity, List<? extends IADModelWrap> models) {
        batchLoad4List(TYPE_VIDEO, activity, models);
    }

    public void batchLoad4NewsConfig(Activity activity, FeedsADConfigModel adConfigModel) {
        batchLoad4NewsConfig(activity, adConfigModel, null);
    }

    public void batchLoad4NewsConfig(Activity activity, FeedsADConfigModel adConfigModel, Bundle adExtraBundle) {
        batchLoad4NewsConfig(activity, adConfigModel, adExtraBundle, null);
    }

    public void batchLoad4NewsConfig(Activity activity, FeedsADConfigModel adConfigModel, Bundle adExtraBundle,
                                     AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        batchLoad4Config(TYPE_NEWS, activity, adConfigModel, adExtraBundle, rewardVideoListener);
    }

    public void batchLoad4VideoConfig(Activity activity, FeedsADConfigModel adConfigModel) {
        batchLoad4VideoConfig(activity, adConfigModel, null);
    }

    public void batchLoad4VideoConfig(Activity activity, FeedsADConfigModel adConfigModel, Bundle adExtraBundle) {
        batchLoad4VideoConfig(activity, adConfigModel, adExtraBundle, null);
    }

    public void batchLoad4VideoConfig(Activity activity, FeedsADConfigModel adConfigModel, Bundle adExtraBundle,
                                      AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        batchLoad4Config(TYPE_VIDEO, activity, adConfigModel, adExtraBundle, rewardVideoListener);
    }

    /**
     * Public entry for an arbitrary type; it passes no bundle and no reward listener.
     */
    public void batchLoad4Config(int type, Activity activity, FeedsADConfigModel adConfigModel) {
        batchLoad4Config(type, activity, adConfigModel, null);
    }


    private void batchLoad4Config(int type, Activity activity, FeedsADConfigModel adConfigModel, Bundle bundle) {
        batchLoad4Config(type, activity, adConfigModel, bundle, null);
    }

    /**
     * True only when the preload switch exists and its enable value is exactly 1.
     */
    private boolean isPreloadOpen() {
        FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).getFeaturesItem("feature_cpc_preload");
        return featuresItem != null && featuresItem.enable == 1;

    }

    /**
     * Prefills the pool for one type with one supply request per configured slot id that is not
     * already full, all sharing the config's cid.
     */
    private void batchLoad4Config(int type, Activity activity, FeedsADConfigModel adConfigModel, Bundle bundle,
                                  AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        if (activity == null || adConfigModel == null) return;
        String[] slotIds = adConfigModel.getSlotIds();
        // A config with no slot ids does nothing, and once preload has been recorded no further
        // config prefill happens.
        if (slotIds == null || hasLoaded) return;
        String cid = adConfigModel.getCid();

        if (adPools == null) return;
        AdPool adPool = adPools.get(type);
        if (adPool == null) {
            adPool = new AdPool();
            adPools.put(type, adPool);
        }
        // Set before the loop so the reports built below carry the same preload flag; with preload
        // on, the first call runs its loop and every later call stops at the hasLoaded check.
        hasLoaded = isPreloadOpen();
        for (String slotId : slotIds) {
            if (TextUtils.isEmpty(slotId)) continue;
            //补货前检测缓存池是否已满
            if (adPool.checkCacheEnough(slotId, cid)) continue;
            boolean isMulti = isMulti(slotId, adConfigModel.getIsMultisdk());
            //如果减少广告请求开关打开
            FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).getFeaturesItem("feature_reduce_feed_request");
            // With the reduce switch on, only three fixed slot ids are prefilled and their reports
            // record the preload flag; with it off, every non-empty slot is supplied and isPreload
            // is left unset.
            if (featuresItem != null && featuresItem.enable == 1) {
                //只缓存指定slotId
                if (slotId.equals("1029077") || slotId.equals("1027423") || slotId.equals("1024335")) {
                    FeedsADReportModel adReportModel = new FeedsADReportModel("feeds");
                    adReportModel.cid = cid;
                    adReportModel.slotId = slotId;
                    adReportModel.isPreload = hasLoaded;
                    adPool.supply(activity, slotId, cid, adReportModel, bundle, isMulti, rewardVideoListener);
                }
            } else {
                FeedsADReportModel adReportModel = new FeedsADReportModel("feeds");
                adReportModel.cid = cid;
                adReportModel.slotId = slotId;
                adPool.supply(activity, slotId, cid, adReportModel, bundle, isMulti, rewardVideoListener);
            }
        }
    }

    /**
     * Linear membership test, e.g. slot "a" against {"b","a"} returns true; a null slot or null
     * list gives false.
     */
    private boolean isMulti(String slotId, String[] multi) {
        if (slotId == null || multi == null) return false;
        for (String id : multi) {
            if (slotId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Percentage used by report(); written by the constructor and shared by all report models.
     */
    private static int bdCatchRate;

    /**
     * Report data for one feed ad request, optionally tied to the ad model it describes so
     * report() can choose a dedicated path.
     */
    public static class FeedsADReportModel extends AdReportModel {
        ADNativeModel adModel;

        public FeedsADReportModel(String adType) {
            super(adType);
        }

        /**
         * Copies cid, op, page, index and slotId from the item's ad params; missing int keys read
         * as 0.
         */
        public void parseFrom(IADModelWrap model) {
            if (model == null) return;
            Bundle extraBundle = model.getADParams();
            this.cid = extraBundle.getString("cid");
            this.op = extraBundle.getInt("op");
            this.page = extraBundle.getInt("page");
            this.index = extraBundle.getInt("index");
            this.slotId = extraBundle.getString("slotId");
        }

        public void setAdNativeModel(ADNativeModel model) {
            this.adModel = model;
        }

        /**
         * Sampling works because Math.random()*100 lies in [0,100): with the default 100 the check
         * always passes, while a rate of 30 passes about 30% of the time.
         */
        @Override
        public void report(int event) {
            //如果catchrate >= 随机数，发送给百度
            if (bdCatchRate >= ((Math.random() * 100))) {
                // Only for event 3 or 5 on an ad of this AdTypeEnum type does the dedicated show
                // report run, and the return skips the generic report for that event.
                if (adModel != null && adModel.getADType() == AdTypeEnum.BaiDu && (event == 3 || event == 5)) {
                    QKServiceManager.get(IFeedsAdReportTask.class).startBDADShowReport(this, adModel);
                    return;
                }
            }
            QKServiceManager.get(IFeedsAdReportTask.class).startADReport(event, this);
        }

        /**
         * Copies the request context onto a new slot id but not the linked ad model, so the copy
         * always uses the generic report path until a model is set.
         */
        @Override
        public FeedsADReportModel newReport(String slotId) {
            FeedsADReportModel reportModel = new FeedsADReportModel(adType);
            reportModel.slotId = slotId;
            reportModel.cid = cid;
            reportModel.op = op;
            reportModel.page = page;
            reportModel.index = index;
            reportModel.isPreload = isPreload;
            return reportModel;
        }
    }

    /**
     * Used for loads that missed the cache; the load call itself already returned null to the
     * caller.
     */
    public interface FeedsADCallback {
        void onLoaded(QKADNativeModel feedsADNativeModel);

        void onLoadFailed(String error);
    }

    /**
     * Type keys for adPools; typeArray lists the types that get a pool when the singleton is
     * built.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int[] typeArray = {TYPE_NEWS, TYPE_VIDEO};
}
