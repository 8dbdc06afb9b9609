/*
 * Declares the bidding ad service: callers pass a BiddingModel and a BiddingListener, and since
 * every method returns void, results arrive only through the listener's callbacks.
 */
package com.norvarel.qukan.taskcenter.sdk.service;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.taskcenter.sdk.model.BiddingModel;

/**
 * 预加载并开始播放广告
 */
@Keep
@QKServiceInterfaceDeclare
@SdkClass
public interface BiddingService {
    /**
     * 预加载并且播放CPC广告
     */
    void preLoadBiddingAd(BiddingModel biddingModel, int taskType, boolean isVoice, BiddingListener biddingListener);
    /**
     * Same as the four-argument preload, but without a task type.
     */
    void preLoadBiddingAd(BiddingModel biddingModel, boolean isVoice, BiddingListener biddingListener);
    void startBiddingAd(final BiddingModel biddingModel, boolean isVoice, BiddingListener biddingListener);
    void startBiddingAdWithDataCallback(final BiddingModel biddingModel, boolean isVoice, BiddingListener biddingListener);
    void jumpCpcInciteActivity(BiddingModel biddingModel, CpcADNativeModel cpcADNativeModel, BiddingListener biddingListener);
}
