/*
 * Declares the service contract callers use to request and show ads by slot ID. The getAdBySoltId
 * overloads return an Observable delivering a CpcADNativeModel and take optional animation, Bundle
 * arguments and a reward video listener; bindAdBySoltId instead fills a given ADBanner and reports
 * through a BindAdListener. Other methods attach ad bridges to H5 content or a WebView, start
 * monitoring, and create atlas ad fragments.
 */
package com.norvarel.qukan.ad.adservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

import io.reactivex.Observable;

@QKServiceInterfaceDeclare
public interface AdService {

    void AdH5Bridge(Context context, Object object);

    void AdInterface(Context context, WebView webView);

    void MMAmonitor(Context context);

    /**
     * Shortest form; the overloads below add hasAnim, Bundle args, isReward and a reward video
     * listener in different combinations.
     */
    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type);

    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type, boolean hasAnim);

    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type, Bundle args, boolean hasAnim, AdRequestParam.ADRewardVideoListener adRewardVideoListener);

    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type, Bundle args);

    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type, boolean hasAnim, Bundle args);

    Observable<CpcADNativeModel> getAdBySoltId(Activity activity, String slotId, String type, boolean hasAnim, Bundle args, boolean isReward, AdRequestParam.ADRewardVideoListener adRewardVideoListener);

    /**
     * Binds the slot's ad into the supplied banner; results come back through the listener, not a
     * return value.
     */
    void bindAdBySoltId(String slotId, ADBanner adBanner, String type, BindAdListener listener);

    void bindAdBySoltId(String slotId, ADBanner adBanner, String type, BindAdListener listener, Bundle args);

    /**
     * Fullest bind form, adding a container ViewGroup, the hosting Activity, Bundle args, an
     * animation flag and a reward video listener.
     */
    void bindAdBySoltId(String slotId, ADBanner adBanner, ViewGroup viewGroup, Activity qkAdActivity, String type, BindAdListener listener, Bundle args, boolean hasAnim, AdRequestParam.ADRewardVideoListener adRewardVideoListener);

    /**
     * Returns a support-library Fragment for atlas ads that passes clicks to the given listener;
     * the second form adds an isSlide flag.
     */
    Fragment atlasFragmentAD(View.OnClickListener clickListener);

    Fragment atlasFragmentAD(View.OnClickListener clickListener, boolean isSlide);
}
