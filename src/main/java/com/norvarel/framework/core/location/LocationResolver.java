package com.norvarel.framework.core.location;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * Last known location as stored in preferences ("key_latitude", "key_longitude").
 */
public class LocationResolver {

    /**
     * Returns {latitude, longitude}; 0 for a value never stored.
     */
    public static double[] getBDLocation(Context context) {
        double latitude = (double) PreferenceUtil.getParam(context, "key_latitude", 0.0);
        double longitude = (double) PreferenceUtil.getParam(context, "key_longitude", 0.0);
        return new double[]{latitude, longitude};
    }
}
