// Stand-in for the iclicash ad SDK (not served): the single-ad request. Each slot is answered on
// the main looper through the listener, with an ad, or with lastError when no slot id was given.
package com.iclicash.advlib.core;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;

public class AdRequest {

    private static final String TAG = "AdRequest";
    private final Handler handler;
    private final ICliUtils.AdContentListener listener;

    AdRequest(Handler handler, ICliUtils.AdContentListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void InvokeADV(String slotId, int adCount, int width, int height, Bundle extras) {
        deliver(slotId, extras);
    }

    public void InvokeADV(List<String> slotIds) {
        for (String slotId : slotIds) {
            deliver(slotId, null);
        }
    }

    private void deliver(String slotId, Bundle extras) {
        ICliBundle bundle = ICliBundle.forSlot(slotId, extras);
        handler.post(() -> listener.onContentDelivered(bundle));
    }

    // There is no ad server to report to.
    public void onShowedReport() {
        Log.d(TAG, "showed");
    }

    public void onClickedReport() {
        Log.d(TAG, "clicked");
    }
}
