package com.norvarel.qkbase;

import android.app.Activity;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

/**
 * Attaches the swipe-to-close gesture (Slidr) to an activity.
 */
public class FixSlidr {

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        return Slidr.attach(activity, config);
    }
}
