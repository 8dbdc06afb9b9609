/*
 * Pools native ad requests and their loaded results per slot id and channel. loadAndAdd queues the
 * caller's FeedsADCallback in a request pool chosen by multi mode, drops repeat requests while one
 * is pending, and fires a QKADNativeModel request. PoolRequestCallback then hands the result to
 * the oldest waiting callback or stores it in cachePool, where getFood takes it. Successes clear a
 * per-slot failure count and failures raise it, and checkCacheEnough uses cache size and that
 * count to stop the supply and retry chain.
 */
package com.norvarel.qukan.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qukan.ad.ads.ADSADModel;
import com.norvarel.qukan.ad.cpc.CpcAdConfig;
import com.norvarel.qukan.ad.feeds.FeedsADGetter.FeedsADCallback;
import com.norvarel.qukan.ad.feeds.FeedsADGetter.FeedsADReportModel;
import com.norvarel.qukan.ad.feeds.QKADNativeModel;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdPool {

    /**
     * 最大缓存数量
     */
    private static final int MAX_POOL_COUNT_LIMIT = 1;
    /**
     * 异常还是要控制，不能无限制的去请求
     */
    private final static int MAX_FAILED_COUNT_LIMIT = 2;

    /**
     * Each request pool maps slot id to channel id to the callbacks waiting on an in-flight
     * request, and each map is also the lock for its own updates.
     */
    private final HashMap<String, HashMap<String, List<FeedsADCallback>>> requestPool = new HashMap<>();
    private final HashMap<String, HashMap<String, List<FeedsADCallback>>> requestMultiPool = new HashMap<>();
    /**
     * Loaded ads not yet handed out, keyed by slot id and then channel id; getFood removes from it
     * and addCache appends to it.
     */
    private HashMap<String, HashMap<String, List<QKADNativeModel>>> cachePool;
    /**
     * Failure counts per slot id and channel id, raised on each failed load and removed on each
     * successful one.
     */
    private HashMap<String, HashMap<String, Integer>> requestFailedRecord;
    /**
     * Slot ids excluded from supply; when the list is empty, every slot may be supplied.
     */
    private List<String> cacheEnableList;
    /**
     * Incremented for each issued request; the value becomes both the report position and the
     * request id given to QKADNativeModel.
     */
    private final AtomicInteger requestCount = new AtomicInteger();

    public AdPool() {
        init();
    }

    public AdPool(HashMap<String, HashMap<String, List<QKADNativeModel>>> requestPool) {
        init();
        requestFailedRecord = new HashMap<>();
    }

    private void init() {
        cachePool = new HashMap<>();
        requestFailedRecord = new HashMap<>();
        cacheEnableList = new ArrayList<>();
    }

    /**
     * A null list keeps the current config; otherwise its contents replace the old ones.
     */
    public void initCacheConfig(List<String> strings) {
        if (strings == null) return;
        cacheEnableList.clear();
        cacheEnableList.addAll(strings);
    }

    /**
     * Takes the head ad for the slot and channel only if its multi flag matches isMulti. A
     * mismatched, null or missing head yields null and leaves the list as it is. A taken ad is
     * removed from the cache and given the caller's report model.
     */
    public synchronized QKADNativeModel getFood(String slotId, String cid, boolean isMulti, FeedsADReportModel feedsADReportModel) {
        if (cachePool == null) return null;
        HashMap<String, List<QKADNativeModel>> ads = cachePool.get(slotId);
        if (ads == null) return null;
        List<QKADNativeModel> adNativeModels = ads.get(cid);
        QKADNativeModel qkadNativeModel = null;
        if (adNativeModels == null
                || adNativeModels.isEmpty()
                || (adNativeModels.get(0)!= null && adNativeModels.get(0).isMulti() != isMulti)) {
        } else {
            qkadNativeModel = adNativeModels.get(0);
        }
        if (qkadNativeModel != null && qkadNativeModel.isMulti() == isMulti) {
            adNativeModels.remove(qkadNativeModel);
            qkadNativeModel.updateReportModel(feedsADReportModel);
        }
        return qkadNativeModel;
    }

    public void cacheFood(Activity activity, String slotId, String cid, int position, FeedsADReportModel feedsADReportModel, FeedsADCallback callback) {
        cacheFood(activity, slotId, cid, position, feedsADReportModel, callback, null);
    }

    public void cacheFood(Activity activity, String slotId, String cid, int position, FeedsADReportModel feedsADReportModel, FeedsADCallback callback, Bundle bundle) {
        cacheFood(activity, slotId, cid, position, feedsADReportModel, callback, bundle, false, null);
    }

    public void cacheFood(Activity activity, String slotId, String cid, int position, FeedsADReportModel feedsADReportModel
                        , FeedsADCallback callback, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Positions below 7 mark the request as first page in its extra params.
        loadAndAdd(activity, slotId, new ADExtraParamsModel(cid, ADExtraParamsModel.isFirstPage(position)), feedsADReportModel, callback, bundle, isMulti, adRewardVideoListener);
    }

    public void supply(Activity activity, String slotId, String cid, FeedsADReportModel feedsADReportModel) {
        supply(activity, slotId, cid, feedsADReportModel, null);
    }

    public void supply(Activity activity, String slotId, String cid, FeedsADReportModel feedsADReportModel, Bundle bundle) {
        supply(activity, slotId, cid, feedsADReportModel, bundle, false, null);
    }

    public void supply(Activity activity, String slotId, String cid, FeedsADReportModel feedsADReportModel, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Supply passes no callback and builds its params with the first-page flag off.
        if (!checkCanSupply(slotId)) return;
        loadAndAdd(activity, slotId, new ADExtraParamsModel(cid, false), feedsADReportModel, null, bundle, isMulti, adRewardVideoListener);
    }

    /**
     * With an empty list every slot may be supplied; otherwise only slots absent from the list may
     * be.
     */
    private boolean checkCanSupply(String slotId){
        if (cacheEnableList == null || cacheEnableList.isEmpty()) return true;
        return !cacheEnableList.contains(slotId);
    }

    public HashMap<String, HashMap<String, List<FeedsADCallback>>> getRequestPool(boolean isMulti) {
        return isMulti ? requestMultiPool : requestPool;
    }

    private void loadAndAdd(Activity activity, String slotId, ADExtraParamsModel extraParamsModel, FeedsADReportModel feedsADReportModel, FeedsADCallback callback, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Preload requests skip the request pool, so their callback is never queued. For other
        // requests addRequestPool returns how many entries were already queued, and any value
        // above 0 means a request is pending: this one ends, and its callback may have been queued
        // to receive that result.
        String cid = extraParamsModel.getChannel();
        // 当前请求的不是之前请求的回调之外的任务，就认为重复请求，抛弃掉
        if (!feedsADReportModel.isPreload && addRequestPool(slotId, cid, isMulti, callback) > 0)
            return;
        // The counter starts at 0, so the fifth request of this pool gets 5, which is written to
        // the report before the first report(1).
        int count = requestCount.incrementAndGet();
        feedsADReportModel.position = count;
        Logger.v(String.format("ad request:slotid=%s,cid=%s", slotId, cid));
        // The source is set from the CPC config before reporting; onAdSourceGet may overwrite it
        // later.
        feedsADReportModel.source = CpcAdConfig.getInstance().checkIsCpc(slotId) ? "cpc" : "hz";
        feedsADReportModel.report(1);
        // The pool keeps no reference to this model; it comes back only through
        // PoolRequestCallback.onLoaded.
        new QKADNativeModel(
                slotId, count,
                new PoolRequestCallback(activity, slotId, cid, feedsADReportModel, bundle, isMulti, adRewardVideoListener),
                isMulti).setReportModel(feedsADReportModel).setAdRewardVideoListener(adRewardVideoListener).request(activity, extraParamsModel, bundle);
    }

    /**
     * Returns the list size from before any add. The callback is appended only when the list holds
     * no non-null callback: an empty list returns 0 and gets the callback; a list with one waiting
     * callback returns 1 and stays unchanged; a list of only null entries, as supply leaves
     * behind, returns its size and gets the callback appended.
     */
    private int addRequestPool(String slotId, String cid, boolean isMulti, FeedsADCallback feedsADCallback) {
        HashMap<String, HashMap<String, List<FeedsADCallback>>> requestPools = getRequestPool(isMulti);
        synchronized (requestPools) {
            HashMap<String, List<FeedsADCallback>> stringListHashMap = requestPools.get(slotId);
            if (stringListHashMap == null) {
                stringListHashMap = new HashMap<>();
                requestPools.put(slotId, stringListHashMap);
            }
            List<FeedsADCallback> feedsADCallbacks = stringListHashMap.get(cid);
            if (feedsADCallbacks == null) {
                feedsADCallbacks = new ArrayList<>();
                stringListHashMap.put(cid, feedsADCallbacks);
            }
            int size = feedsADCallbacks.size();
            boolean isNull = false;
            for (FeedsADCallback callback : feedsADCallbacks) {
                if (callback == null) continue;
                isNull = true;
            }

            if (!isNull) {
                feedsADCallbacks.add(feedsADCallback);
            }
            return size;
        }
    }

    /**
     * Removes the first occurrence of the given callback and returns how many remain, creating
     * empty maps for unknown keys.
     */
    private int popRequestPool(String slotId, String cid, boolean isMulti, FeedsADCallback feedsADCallback) {
        HashMap<String, HashMap<String, List<FeedsADCallback>>> adPools = getRequestPool(isMulti);
        synchronized (adPools) {
            HashMap<String, List<FeedsADCallback>> stringListHashMap = adPools.get(slotId);
            if (stringListHashMap == null) {
                stringListHashMap = new HashMap<>();
                adPools.put(slotId, stringListHashMap);
            }
            List<FeedsADCallback> feedsADCallbacks = stringListHashMap.get(cid);
            if (feedsADCallbacks == null) {
                feedsADCallbacks = new ArrayList<>();
                stringListHashMap.put(cid, feedsADCallbacks);
            }
            feedsADCallbacks.remove(feedsADCallback);
            return feedsADCallbacks.size();
        }
    }

    /**
     * Pops the first non-null callback and discards any null entries ahead of it; an empty or
     * all-null list yields null. Missing maps are created empty, so the lookup leaves entries for
     * these keys behind.
     */
    private FeedsADCallback getRequestTop(String slotId, String cid, boolean isMulti) {
        HashMap<String, HashMap<String, List<FeedsADCallback>>> adpools = getRequestPool(isMulti);
        synchronized (adpools) {
            FeedsADCallback feedsADCallback = null;
            try {
                HashMap<String, List<FeedsADCallback>> stringListHashMap = adpools.get(slotId);
                if (stringListHashMap == null) {
                    stringListHashMap = new HashMap<>();
                    adpools.put(slotId, stringListHashMap);
                }
                List<FeedsADCallback> feedsADCallbacks = stringListHashMap.get(cid);
                if (feedsADCallbacks == null) {
                    feedsADCallbacks = new ArrayList<>();
                    stringListHashMap.put(cid, feedsADCallbacks);
                }
                while (true) {
                    if (feedsADCallbacks.isEmpty()) break;
                    feedsADCallback = feedsADCallbacks.get(0);
                    if (feedsADCallback == null) {
                        feedsADCallbacks.remove(null);
                        continue;
                    }
                    feedsADCallbacks.remove(feedsADCallback);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return feedsADCallback;
        }
    }

    /**
     * Counting starts from 0 when no entry exists, so a first failure stores 1 and a second stores
     * 2.
     */
    private void addCacheFailedCount(String slotId, String cid) {
        if (requestFailedRecord == null) {
            requestFailedRecord = new HashMap<>();
        }
        HashMap<String, Integer> stringIntegerHashMap = requestFailedRecord.get(slotId);
        if (stringIntegerHashMap == null) {
            stringIntegerHashMap = new HashMap<>();
            requestFailedRecord.put(slotId, stringIntegerHashMap);
        }
        Integer integer = stringIntegerHashMap.get(cid);
        if (integer == null) {
            integer = 0;
        }
        stringIntegerHashMap.remove(cid);
        stringIntegerHashMap.put(cid, integer + 1);
    }

    /**
     * Removing the entry resets the count to 0 as getFailedCount sees it.
     */
    private void cleanCacheFailedTask(String slotId, String cid) {
        if (requestFailedRecord == null) {
            return;
        }
        HashMap<String, Integer> stringIntegerHashMap = requestFailedRecord.get(slotId);
        if (stringIntegerHashMap == null) {
            return;
        }
        stringIntegerHashMap.remove(cid);
    }

    /**
     * True once one ad is cached or two failures are recorded for the slot and channel; one
     * failure with an empty cache gives false.
     */
    public boolean checkCacheEnough(String slotId, String cid) {
        return getPoolSize(slotId, cid) >= MAX_POOL_COUNT_LIMIT || getFailedCount(slotId, cid) >= MAX_FAILED_COUNT_LIMIT;
    }

    private int getFailedCount(String slotId, String cid) {
        if (requestFailedRecord == null) return 0;
        HashMap<String, Integer> stringIntegerHashMap = requestFailedRecord.get(slotId);
        if (stringIntegerHashMap == null) {
            return 0;
        }
        Integer integer = stringIntegerHashMap.get(cid);
        return integer != null ? integer : 0;
    }

    private int getPoolSize(String slotId, String cid) {
        if (cachePool == null) return 0;
        HashMap<String, List<QKADNativeModel>> stringListHashMap = cachePool.get(slotId);
        if (stringListHashMap == null) return 0;
        List<QKADNativeModel> qkadNativeModels = stringListHashMap.get(cid);
        return qkadNativeModels != null ? qkadNativeModels.size() : 0;
    }

    /**
     * Before appending, walks the list from the end so index removals don't shift entries not yet
     * visited, dropping null models and, when a context exists, models whose isAvailable is false.
     * No size cap applies here; the limit acts only through checkCacheEnough.
     */
    private synchronized void addCache(String slotId, String cid, QKADNativeModel qkadNativeModel) {
        if (cachePool == null) {
            cachePool = new HashMap<>();
        }
        HashMap<String, List<QKADNativeModel>> stringListHashMap = cachePool.get(slotId);
        if (stringListHashMap == null) {
            stringListHashMap = new HashMap<>();
            cachePool.put(slotId, stringListHashMap);
        }
        List<QKADNativeModel> qkadNativeModels = stringListHashMap.get(cid);
        if (qkadNativeModels == null) {
            qkadNativeModels = new ArrayList<>();
            stringListHashMap.put(cid, qkadNativeModels);
        }
        Application context = App.get();
        for (int i = qkadNativeModels.size() - 1; i >= 0; i--) {
            QKADNativeModel model = qkadNativeModels.get(i);
            if (model == null) {
                qkadNativeModels.remove(i);
                continue;
            }
            if (context != null && !model.isAvailable(context)) {
                qkadNativeModels.remove(i);
                continue;
            }
        }
        qkadNativeModels.add(qkadNativeModel);
        Logger.v(String.format("ad request cache:[{cid=%s},{slot_id=%s}", cid, slotId));

    }

    /**
     * Listener for one issued request. It holds the Activity through a weak reference so a pending
     * request does not keep it alive, and callback holds the last waiting caller this listener
     * popped, or null before any pop.
     */
    private class PoolRequestCallback implements QKADNativeModel.QKADNativeListener {

        WeakReference<Activity> contextSof;
        String cacheSID;
        String cid;
        FeedsADReportModel adReportModel;
        Bundle bundle;
        boolean isMulti;
        AdRequestParam.ADRewardVideoListener adRewardVideoListener;
        FeedsADCallback callback;
        PoolRequestCallback(Activity context, String cacheSID, String cid, FeedsADReportModel adReportModel, Bundle bundle, boolean isMulti, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
            this.contextSof = new WeakReference<>(context);
            this.cacheSID = cacheSID;
            this.cid = cid;
            this.adReportModel = adReportModel;
            this.bundle = bundle;
            this.isMulti = isMulti;
            this.adRewardVideoListener = adRewardVideoListener;
        }

        @Override
        public void onLoaded(QKADNativeModel model) {
            adReportModel.setAdNativeModel(model);
            model.setReportModel(adReportModel);
            // The oldest waiting caller gets the model; only when no caller waits does the model
            // go toward the cache.
            callback = getRequestTop(cacheSID, cid, isMulti);
            if (callback != null) {
                callback.onLoaded(model);
            } else {
                FeaturesItemModel featuresItemModel = QKServiceManager.get(ISwitchService.class).getFeaturesItem("feature_cpc_preload");
                // With feature_cpc_preload enabled, an ad no caller waits for is dropped rather
                // than cached, and the chain stops after the failure count is cleared.
                if (featuresItemModel != null && featuresItemModel.enable == 1) {
                    Logger.i("AdPool", "bizad's cache has missed");
                    cleanCacheFailedTask(cacheSID, cid);
                    return;
                } else {
                    addCache(cacheSID, cid, model);
                }
            }
            // A success clears the failure count, so a later failure starts counting from 1 again.
            cleanCacheFailedTask(cacheSID, cid);
            Activity context = getContext();
            if (context == null) return;
            // Each success triggers another supply. The chain ends when the cache is enough, the
            // Activity is gone, the ad was dropped, or feature_reduce_feed_request is on.
            if (checkCacheEnough(cacheSID, cid)) return;
            FeaturesItemModel featuresItemModel = QKServiceManager.get(ISwitchService.class).getFeaturesItem("feature_reduce_feed_request");
            if (featuresItemModel != null && featuresItemModel.enable == 1) return;
            supply(context, cacheSID, cid, adReportModel.newReport(cacheSID), bundle, isMulti, adRewardVideoListener);
        }

        /**
         * Returns null once the Activity has been collected, and callers then stop chaining
         * requests.
         */
        @Nullable
        private Activity getContext() {
            if (contextSof != null) {
                return contextSof.get();
            }
            return null;
        }

        @Override
        public void onSecondRequest(ADSADModel adModel) {
            // The second request is reported with report(1) under the slot id from the returned
            // ADSADModel.
            adReportModel.slotId = adModel.getSlotid();
            adReportModel.report(1);
        }

        @Override
        public void onAdSourceGet(String source) {
            adReportModel.source = source;
        }

        @Override
        public void onLoadFailed(String failedReason) {
            // report(2) is sent with the reason, and the oldest waiting caller, if any, is told of
            // the failure with an empty reason.
            adReportModel.failedReason = failedReason;
            adReportModel.report(2);
            callback = getRequestTop(cacheSID, cid, isMulti);
            if (callback != null)
                callback.onLoadFailed("");
            // The count is raised before the check, so with a limit of 2 the second failure in a
            // row ends the retries.
            addCacheFailedCount(cacheSID, cid);
            if (checkCacheEnough(cacheSID, cid)) return;
            Activity context = getContext();
            if (context == null) return;
            // The retry goes through loadAndAdd with the caller just popped, so the same
            // request-pool check applies to it as to a fresh request.
            loadAndAdd(context, cacheSID, new ADExtraParamsModel(cid, false), adReportModel.newReport(cacheSID), callback, bundle, isMulti, adRewardVideoListener);
        }

        @Override
        public void onStandbyBegin(String slotid) {
            // The standby slot id replaces the report's slot before report(1), and the callback
            // last popped by this listener, possibly null, is queued again.
            adReportModel.slotId = slotid;
            adReportModel.report(1);
            addRequestPool(cacheSID, cid, isMulti, callback);
        }
    }
}
