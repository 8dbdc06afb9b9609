/*
 * Declares an ad preloading service with two preload-then-get pairs, one for video ads and one for
 * graphic ads; the preload methods return nothing, so a caller reads the loaded CpcADNativeModel
 * back with the matching getter, which takes a space name.
 */
package com.norvarel.qukan.taskcenter.sdk.service;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.taskcenter.sdk.model.BiddingModel;

@Keep
@QKServiceInterfaceDeclare
@SdkClass
public interface IPreLoadCoinDialogDataService {

    /**
     * 视频获取广告服务
     *
     * @param biddingModel 生成能力
     * @param taskType     任务类型
     * @param isVoice      是否静音
     */
    void preLoadVideoAd(BiddingModel biddingModel, int taskType, boolean isVoice);


    /**
     * 视频获取广告服务
     *
     * @return 预加载的视频广告
     */
    CpcADNativeModel getVideoAd(String spaceName, BiddingListener listener);



    /***
     * 图文能力预加载
     */
    void preLoadGraphicAd(String spaceName, Bundle bundle, boolean isVoice);


    /***
     * 获取预加载图文广告
     */
    CpcADNativeModel getGraphicAd(String spaceName);


}
