package com.norvarel.qukan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvarel.qukan.ad.ads.utils.OS;

/**
 * Helpers of the ad reports and clicks.
 */
public class AdUtils {

    /**
     * The WebView's user agent (see OS.getUserAgentString: kept once read on the main thread).
     */
    public static String getUserAgentString(Context context) {
        return OS.getUserAgentString(context);
    }

    /**
     * Opens the deep link in the app that handles it. False when no app does.
     */
    public static boolean dealDeepLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
