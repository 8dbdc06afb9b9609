// Stand-in for the iclicash ad SDK's reward ("incite") video screen (not served). No screen is
// opened: the video counts as watched at once, and show, reward, video complete and close are
// reported in that order on the main looper.
package com.iclicash.advlib.ui.front;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iclicash.advlib.core.ICliBundle;

public class InciteADActivity {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showInciteVideo(Context context, ICliBundle ad, Bundle extras, InciteVideoListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(() -> listener.onAdShow(extras));
        MAIN.post(() -> listener.onReward(extras));
        MAIN.post(() -> listener.onVideoComplete(extras));
        MAIN.post(() -> listener.onAdClose(extras));
    }
}
