// Stand-in for the iclicash ad SDK (not served): the hook through which the SDK hands click and
// exposure monitoring to the app's MMA implementation.
package com.iclicash.advlib.trdparty.mma;

import android.view.View;

public abstract class MMA {

    private static MMA sInstance;

    public static void setInstance(MMA instance) {
        sInstance = instance;
    }

    public abstract void doClick(String url);

    public abstract void doExpose(String url);

    public abstract void doExpose(String url, View adView);

    public abstract void doVideoExpose(String url, View videoView, int viewPercent);

    public abstract <T> T doCommand(String command, String[] args, String extra);
}
