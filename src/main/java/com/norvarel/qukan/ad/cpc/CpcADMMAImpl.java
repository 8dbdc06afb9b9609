/*
 * Forwards the ad SDK's click, exposure and video-exposure tracking callbacks to the Countly
 * singleton; doCommand does nothing and returns null.
 */
package com.norvarel.qukan.ad.cpc;

import android.view.View;

import cn.com.mma.mobile.tracking.api.Countly;

import com.iclicash.advlib.trdparty.mma.MMA;

public class CpcADMMAImpl extends MMA {

    @Override
    public void doClick(String view) {
        Countly.sharedInstance().onClick(view);
    }

    @Override
    public void doExpose(String view) {
        Countly.sharedInstance().onExpose(view, null, 1);
    }

    @Override
    public void doExpose(String view, View parentView) {
        Countly.sharedInstance().onExpose(view, parentView);
    }

    @Override
    public void doVideoExpose(String view, View parentView, int viewPercent) {
        Countly.sharedInstance().onVideoExpose(view, parentView, viewPercent);
    }

    @Override
    public <T> T doCommand(String s, String[] strings, String s1) {
        return null;
    }
}
