package com.norvarel.qukan.ad;

import android.os.Bundle;

import com.norvarel.qukan.ad.feeds.ADNativeModel;

/**
 * A list item that may be an ad slot; FeedsADGetter fills such slots.
 */
public interface IADModelWrap {

    boolean isADType();

    /**
     * The ad bound to this item, null until one is.
     */
    ADNativeModel getAdModel();

    /**
     * The slot's request parameters: slotId, cid, op, page, index and isMultiSdk.
     */
    Bundle getADParams();

    void bindAdModel(ADNativeModel adModel);
}
