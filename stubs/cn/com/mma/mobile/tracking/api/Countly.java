// Stand-in for the MMA (China Mobile Marketing Association) monitoring SDK (not served). No
// tracking request is sent: each click or exposure is only written to the log when logging is on.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Countly {

    private static final String TAG = "MMA";
    private static final Countly sInstance = new Countly();
    private String configUrl;
    private boolean logState;

    private Countly() {
    }

    public static Countly sharedInstance() {
        return sInstance;
    }

    public void init(Context context, String configUrl) {
        this.configUrl = configUrl;
    }

    public void setLogState(boolean logState) {
        this.logState = logState;
    }

    public void onClick(String url) {
        log("click", url, null, -1);
    }

    public void onExpose(String url, View adView) {
        log("expose", url, adView, -1);
    }

    public void onExpose(String url, View adView, int impressionType) {
        log("expose", url, adView, impressionType);
    }

    public void onVideoExpose(String url, View videoView, int videoPlayType) {
        log("videoExpose", url, videoView, videoPlayType);
    }

    private void log(String event, String url, View view, int type) {
        if (logState) {
            Log.d(TAG, event + " " + url + " view=" + view + " type=" + type + " config=" + configUrl);
        }
    }
}
