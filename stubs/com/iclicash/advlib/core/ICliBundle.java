// Stand-in for the iclicash ad SDK (not served): the description of one delivered ad.
package com.iclicash.advlib.core;

import android.os.Bundle;
import android.text.TextUtils;

public class ICliBundle {

    static final int DATA_TYPE_AD = 1;
    static final int DATA_TYPE_NO_AD = 2;

    public int DataType;
    // the kind of creative; the stand-in's placeholder is never a video (4)
    public int DataContent;
    public String lastError;
    // the extras the request carried, for the app to read back
    public Bundle tbundle;

    /**
     * A slot id is all a request needs; without one there is no ad.
     */
    static ICliBundle forSlot(String slotId, Bundle extras) {
        ICliBundle bundle = new ICliBundle();
        if (TextUtils.isEmpty(slotId)) {
            bundle.DataType = DATA_TYPE_NO_AD;
            bundle.lastError = "adslotID is empty";
        } else {
            bundle.DataType = DATA_TYPE_AD;
        }
        bundle.tbundle = extras == null ? new Bundle() : new Bundle(extras);
        return bundle;
    }
}
