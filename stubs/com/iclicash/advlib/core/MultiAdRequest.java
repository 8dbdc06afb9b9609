// Stand-in for the iclicash ad SDK (not served): answers each request on the main looper, with a
// placeholder ad for any slot id and a failure when the slot id is missing.
package com.iclicash.advlib.core;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class MultiAdRequest implements IMultiAdRequest {

    private final Handler handler;
    private final List<MultiAdObject> loaded = new ArrayList<>();

    MultiAdRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void invokeADV(AdRequestParam param) {
        handler.post(() -> {
            if (param.adLoadListener == null) {
                return;
            }
            if (TextUtils.isEmpty(param.adslotID)) {
                param.adLoadListener.onAdFailed("adslotID is empty");
                return;
            }
            MultiAdObject ad = new MultiAdObject(handler, param);
            loaded.add(ad);
            param.adLoadListener.onADLoaded(ad);
        });
    }

    @Override
    public void cancelSpashAd() {
        for (MultiAdObject ad : loaded) {
            ad.cancelSplash();
        }
    }
}
