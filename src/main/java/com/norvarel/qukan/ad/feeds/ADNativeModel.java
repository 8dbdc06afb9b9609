/*
 * Contract for a native feed ad: its source type, whether a load is in flight, impression
 * recording, and the brand, text and image fields a feed displays.
 */
package com.norvarel.qukan.ad.feeds;

import android.view.ViewGroup;

import com.norvarel.qukan.ad.AdTypeEnum;

import java.util.List;

public interface ADNativeModel {
    AdTypeEnum getADType();
    boolean isRequesting();
    void recordImpression(ViewGroup container);
    String getADBrand();
    String getIconUrl();
    String getImageUrl();
    String getDesc();
    String getTitle();
    List<String> getMultiPicUrls();
}
