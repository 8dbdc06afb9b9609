/*
 * Loads and shows slot ads and connects web pages to the ad SDK. getAdBySoltId turns the
 * callback-based CpcADNativeModel request into an Observable that emits one model or an error and
 * reports the request and any failure through an AdReportModel. bindAdBySoltId subscribes to that
 * Observable and puts the result into a banner, a reward-video activity or a view group. The
 * shorter overloads fill in defaults and pass them on to the longest ones. Other methods register
 * the JavaScript bridge on a WebView, start MMA monitoring and build the atlas ad fragment.
 */
package com.norvarel.qukan.ad.adservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.mma.mobile.tracking.api.Countly;

import com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;
import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.trdparty.mma.MMA;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.iclicash.advlib.ui.front.ADBrowser;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.qukan.ad.cpc.CpcADMMAImpl;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ad.report.AdReportModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the single implementation behind the AdService api.
 */
@QkServiceDeclare(api = AdService.class, singleton = true)
public class AdServiceImp implements AdService {

    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void AdInterface(Context context, WebView webView) {

        // Both are needed to build and attach the bridge, so the call does nothing when either is
        // missing.
        if (webView == null || context == null) {
            return;
        }

        try {
            // The SDK may return no interface object; scripts it wants to run come back through
            // loadJs and are loaded into this same WebView.
            Object adJavaScriptInterface = ADBrowser.getADJavaScriptInterface(context, new ICh4omeLike() {
                @Override
                public void loadJs(final String url) {
                    webView.loadUrl(url);
                }
            });
            if (null != adJavaScriptInterface) {
                webView.addJavascriptInterface(adJavaScriptInterface, "cpcAndroid");
            }
        } catch (Exception e) {
            // Any failure while building or attaching the bridge is printed and dropped, so the
            // page still loads without the interface.
            e.printStackTrace();
        }
    }

    @Override
    public void AdH5Bridge(Context context, Object object) {
        // The SDK receives the object wrapped in a map under the "_dsbridge" key rather than the
        // object itself.
        Map<String, Object> dsBridge = new HashMap<>();
        dsBridge.put("_dsbridge", object);
        ADBrowser.attachJSBridge(context, dsBridge);
    }

    @Override
    public void MMAmonitor(Context context) {
        //初始化媒体sdk;
        Countly.sharedInstance().init(context, "https://cdn.adconfig.example/nsdk/res/config/appcfg/mmasdkconfig03.xml");
        // SDK logging is switched on only in debug builds.
        Countly.sharedInstance().setLogState(App.isDebug());

        //注册mma实现的接口实例；
        MMA.setInstance(new CpcADMMAImpl());
    }

    @Override
    public Fragment atlasFragmentAD(View.OnClickListener listener) {
        // Defaults the multi-interface flag to false.
        return atlasFragmentAD(listener, false);
    }

    @Override
    public Fragment atlasFragmentAD(View.OnClickListener listener, boolean multiInterface) {
        PhotoViewAdFragment fragment = new PhotoViewAdFragment();
        fragment.setFailedClickListener(listener);
        // The flag is passed unchanged to the fragment's fill setting.
        fragment.setIsFillBaiduAd(multiInterface);
        return fragment;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindAdBySoltId(
            String solidId,
            ADBanner view,
            String pageName,
            BindAdListener listener) {
        bindAdBySoltId(solidId, view, pageName, listener, null);
    }

    @Override
    public void bindAdBySoltId(
            String solidId,
            ADBanner view,
            String pageName,
            BindAdListener listener,
            Bundle bundle) {
        // Passing no activity makes the full overload take the activity from the banner's context,
        // and the request is not a reward video.
        bindAdBySoltId(solidId, view, null, null, pageName, listener, bundle, false, null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindAdBySoltId(final String slotId,
            ADBanner view ,ViewGroup viewGroup, Activity activity,
            String pageName,
            BindAdListener listener,
            Bundle bundle,
            boolean isRewardVideo,
            AdRequestParam.ADRewardVideoListener adRewardVideoListener) {

        // The ad loads asynchronously, so the callbacks below may run after the page has gone.
        getAdBySoltId(activity != null ? activity : (Activity) view.getContext(), slotId, pageName, bundle, isRewardVideo, adRewardVideoListener)
                .subscribe(new Consumer<CpcADNativeModel>() {
                    @Override
                    public void accept(final CpcADNativeModel model) throws Exception {
                        // Normal ads always go into the banner; reward requests are placed by the
                        // kind of response that came back.
                        if (!isRewardVideo ) {
                            // Binding is skipped if the banner or its activity has gone while the
                            // ad was loading.
                            if (view == null || view.getContext() == null ||
                                     !ActivityUtil.checkActivityExist((Activity) view.getContext())) {
                                return;
                            }
                            // The model is bound before the impression is recorded, so the
                            // impression refers to the view that now shows the ad.
                            model.bindView(view);
                            model.recordImpression(view);
                            view.setStateListener(new ICliUtils.BannerStateListener() {
                                @Override
                                public void onADEventTriggered(int i, Bundle bundle) {
                                    // Every banner event is treated as a click, whatever its event
                                    // code.
                                    model.handleClick();
                                }
                                @Override
                                public void onADDeliveredResult(boolean b, String s) {

                                }
                                @Override
                                public void onADShown() {

                                }
                            });
                        } else {
                            // With no multi-response nothing is shown; a reward video needs the
                            // activity, and any other ad goes into the view group.
                            if (model.getCpcMultiResponse() != null) {
                                if (model.getCpcMultiResponse().isRewardVideo) {
                                    if (activity != null) {
                                        model.bindViewForReward(activity);
                                    }
                                } else {
                                    if (viewGroup != null) {
                                        model.bindView(viewGroup, null);
                                    }
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The failure is logged with the slot id. The listener hears only
                                // about failures, never about success.
                                Logger.e(slotId + " " + throwable.getMessage());
                                if (listener != null) {
                                    listener.bindFailed();
                                }
                            }
                        });
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(
            Activity activity,
            String slotId,
            String pageName) {
        return getAdBySoltId(activity, slotId, pageName, null);
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(
            Activity activity,
            String slotId,
            String pageName,
            Bundle bundle) {
        return getAdBySoltId(activity, slotId, pageName, bundle, false, null);
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(
            Activity activity,
            String slotId,
            String pageName,
            Bundle bundle,
            boolean isRewardVideo,
            final AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        // Each subscription builds a new report model and sends a new request; nothing happens
        // until subscribe is called.
        return Observable.create(new ObservableOnSubscribe<CpcADNativeModel>() {
            @Override
            public void subscribe(final ObservableEmitter<CpcADNativeModel> emitter) throws Exception{
                final AdReportModel adReportModel = new AdReportModel(pageName);
                adReportModel.slotId = slotId;
                adReportModel.source = "cpc";
                // Report 1 marks the start of the request, and report 2 below marks a load failure
                // for the same slot and page.
                adReportModel.report(1);
                CpcADNativeModel cpcADNativeModel = new CpcADNativeModel(slotId, new CpcADNativeModel.QKADNativeListener() {
                    @Override
                    public void onLoaded(CpcADNativeModel model) {
                        // The Observable emits exactly one model and then completes.
                        emitter.onNext(model);
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        adReportModel.report(2);
                        emitter.onError(new Exception(error));
                    }
                }, isRewardVideo);
                // Listener and report model are set before request so that callbacks from the
                // request can use them.
                cpcADNativeModel.setAdRewardVideoListener(rewardVideoListener);
                cpcADNativeModel.setReportModel(adReportModel);
                cpcADNativeModel.request(activity, bundle);
            }
        });
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String pageName, boolean onlyLocalCache) {
        // Passes on with no extra bundle.
        return getAdBySoltId(activity, slotId, pageName, onlyLocalCache, null);
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String pageName, boolean onlyLocalCache, Bundle bundle) {
        // Passes on as a non-reward request with no reward listener.
        return getAdBySoltId(activity, slotId, pageName, onlyLocalCache, bundle, false, null);
    }

    @Override
    public Observable<CpcADNativeModel> getAdBySoltId(
            Activity activity,
            String slotId,
            String pageName,
            boolean onlyLocalCache,
            Bundle bundle,
            final boolean isRewardVideo,
            final AdRequestParam.ADRewardVideoListener rewardVideoListener) {
        return Observable.create(new ObservableOnSubscribe<CpcADNativeModel>() {
            @Override
            public void subscribe(final ObservableEmitter<CpcADNativeModel> emitter) throws Exception{
                final AdReportModel adReportModel = new AdReportModel(pageName);
                adReportModel.slotId = slotId;
                adReportModel.source = "cpc";
                adReportModel.report(1);
                CpcADNativeModel cpcADNativeModel = new CpcADNativeModel(slotId, new CpcADNativeModel.QKADNativeListener() {
                    @Override
                    public void onLoaded(final CpcADNativeModel model) {
                        emitter.onNext(model);
                        emitter.onComplete();

                    }

                    @Override
                    public void onLoadFailed(String error) {
                        adReportModel.report(2);
                        // The error is only sent while the subscriber is still attached, and it is
                        // wrapped in ADException.
                        if(emitter!=null && !emitter.isDisposed()){
                            emitter.onError(new ADException(error));
                        }
                    }
                }, isRewardVideo);
                cpcADNativeModel.setAdRewardVideoListener(rewardVideoListener);
                cpcADNativeModel.setReportModel(adReportModel);
                cpcADNativeModel.request(activity, bundle);
            }
        });
    }

}
