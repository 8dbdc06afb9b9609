// Stand-in for the iclicash ad SDK (not served): the callbacks of the single-ad request and of
// ADBanner.
package com.iclicash.advlib.core;

import android.os.Bundle;

public interface ICliUtils {

    interface AdContentListener {
        void onContentDelivered(ICliBundle bundle);
    }

    interface BannerStateListener {
        void onADShown();

        void onADEventTriggered(int event, Bundle bundle);

        void onADDeliveredResult(boolean delivered, String message);
    }
}
