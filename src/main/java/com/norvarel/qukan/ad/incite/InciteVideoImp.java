/*
 * Singleton implementation of InciteVideo. getAdBySoltId wraps a CpcADNativeModel request in an
 * Observable: each subscription creates a model, forwards its reward-video events to the caller's
 * listener, and emits the loaded model or an error. showInciteVideo subscribes, then either binds
 * the ad to the activity and reports bindSuccess, or reports bindFailed.
 */
package com.norvarel.qukan.ad.incite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 激励视频服务实现
 */
@QkServiceDeclare(api = InciteVideo.class, singleton = true)
public class InciteVideoImp implements InciteVideo {

    /**
     * The first seven methods pass the ad SDK's reward-video callbacks through with the same
     * bundle. bindSuccess and bindFailed report showInciteVideo's outcome; the code here always
     * passes null to bindFailed.
     */
    public interface BindAdListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void bindSuccess();

        void bindFailed(Bundle bundle);
    }


    @Override
    @SuppressLint("CheckResult")
    public void showInciteVideo(Activity context, String slotId, Bundle bundle, BindAdListener fullScreenVideoAbleListener) {
        // The subscription is not kept. No scheduler is set, so the request starts on the calling
        // thread.
        getAdBySoltId(context, slotId, bundle, fullScreenVideoAbleListener).subscribe(new Consumer<CpcADNativeModel>() {
            @Override
            public void accept(CpcADNativeModel cpcADNativeModel) throws Exception {
                // Binding needs a multi-response flagged as reward video and a non-null activity.
                // bindSuccess fires before bindViewForReward.
                if (cpcADNativeModel.getCpcMultiResponse() != null && cpcADNativeModel.getCpcMultiResponse().isRewardVideo && context != null) {
                    if(fullScreenVideoAbleListener!=null) fullScreenVideoAbleListener.bindSuccess();
                    cpcADNativeModel.bindViewForReward(context);
                } else {
                    if(fullScreenVideoAbleListener!=null) fullScreenVideoAbleListener.bindFailed(null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Load failures arrive here, and the error message is not passed on to bindFailed.
                if(fullScreenVideoAbleListener!=null) fullScreenVideoAbleListener.bindFailed(null);
            }
        });
    }


    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(Activity context, String slotId, Bundle bundle, BindAdListener aListener) {
        // A null bundle is replaced by a new one, but a caller's bundle is changed in place. If
        // adType is absent, getInt returns -1 and adType is set to 4; any value of 0 or more is
        // kept.
        final Bundle mBundle = bundle == null ? new Bundle() : bundle;
        if (mBundle.getInt("adType", -1) < 0) {
            mBundle.putInt("adType", 4);
        }
        // Nothing runs until subscription, and each subscription makes a new request.
        return Observable.create((ObservableOnSubscribe<CpcADNativeModel>) observableEmitter -> {
            CpcADNativeModel cpcADNativeModel = new CpcADNativeModel(slotId, new CpcADNativeModel.QKADNativeListener() {
                @Override
                public void onLoaded(CpcADNativeModel cpcADNativeModel) {
                    observableEmitter.onNext(cpcADNativeModel);
                    // At most one model is emitted, then the stream completes.
                    observableEmitter.onComplete();
                }

                @Override
                public void onLoadFailed(String message) {
                    // The failure message becomes the Exception message seen by the error
                    // consumer.
                    observableEmitter.onError(new Exception(message));
                }
            }, true);
            // Each callback checks the listener first, so callers may pass null.
            cpcADNativeModel.setAdRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdShow(Bundle bundle) {
                    if (aListener != null) aListener.onAdShow(bundle);
                }

                @Override
                public void onAdClick(Bundle bundle) {
                    if(aListener!=null)aListener.onAdClick(bundle);
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if(aListener!=null)aListener.onAdClose(bundle);
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    if(aListener!=null)aListener.onVideoComplete(bundle);
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    if(aListener!=null)aListener.onVideoError(bundle);
                }

                @Override
                public void onReward(Bundle bundle) {
                    if(aListener!=null)aListener.onReward(bundle);
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {
                    if(aListener!=null)aListener.onSkippedVideo(bundle);
                }
            });
            // The request is sent only after both listeners are attached.
            cpcADNativeModel.request(context, mBundle);
        });
    }

}
