/*
 * Declares the rewarded-video service: showInciteVideo loads and binds an ad for a slot,
 * getAdBySoltId exposes the load as an Observable; events go to a BindAdListener.
 */
package com.norvarel.qukan.ad.incite;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

import io.reactivex.Observable;

/**
 * 激励视频服务入口
 */
@QKServiceInterfaceDeclare
public interface InciteVideo {

    void showInciteVideo(Activity context, String slotId, Bundle bundle, InciteVideoImp.BindAdListener bindAdableListener);

    Observable<CpcADNativeModel> getAdBySoltId(Activity context, String slotId, Bundle bundle, InciteVideoImp.BindAdListener bindAdableListener);


}
