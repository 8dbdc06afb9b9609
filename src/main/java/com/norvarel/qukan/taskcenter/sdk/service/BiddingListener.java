/*
 * Base callback for bidding ad loading and rewarded playback; every method has an empty body, so
 * callers subclass it and override only the events they react to.
 */
package com.norvarel.qukan.taskcenter.sdk.service;

import android.support.annotation.Keep;

import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

@Keep
public class BiddingListener {

    public void onLoadDataSuccess(CpcADNativeModel cpcADNativeModel) {

    }

    public void onLoadDataFailed(String message) {

    }

    public void onADShow() {
        // 广告展示
    }

    public void onFailed() {
        // 广告加载失败
    }

    public void onComplete() {
        // 观看完毕
    }

    public void onReward() {
        // 领取金币
    }

    public void onCompleteAndClose() {
        // 观看完毕并领取金币
    }

    public void onAdClose() {
        // 广告关闭
    }
}
