// Stand-in for the iclicash ad SDK (not served): the description of one delivered ad.
package com.iclicash.advlib.core;

import android.os.Bundle;
import android.text.TextUtils;

public class ICliBundle {

    static final int DATA_TYPE_AD = 1;
    static final int DATA_TYPE_NO_AD = 2;
    static final int CONTENT_PICTURE = 1;

    public int DataType;
    public int DataContent;
    public String lastError;
    // the extras the request carried, for the app to read back
    public Bundle tbundle;

    /**
     * A slot id is all a request needs; without one there is no ad. The stand-in delivers picture
     * ads only (nothing is fetched, so there is no video).
     */
    static ICliBundle forSlot(String slotId, Bundle extras) {
        ICliBundle bundle = new ICliBundle();
        if (TextUtils.isEmpty(slotId)) {
            bundle.DataType = DATA_TYPE_NO_AD;
            bundle.lastError = "adslotID is empty";
        } else {
            bundle.DataType = DATA_TYPE_AD;
            bundle.DataContent = CONTENT_PICTURE;
        }
        bundle.tbundle = extras == null ? new Bundle() : new Bundle(extras);
        return bundle;
    }
}
