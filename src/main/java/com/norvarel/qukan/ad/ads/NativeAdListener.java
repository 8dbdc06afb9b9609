package com.norvarel.qukan.ad.ads;

import org.json.JSONObject;

/**
 * The outcome of a NativeAd request.
 */
public interface NativeAdListener {

    void onLoaded(JSONObject ad);

    void onLoadFailed(String error);
}
