package com.norvarel.qukan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

/**
 * Helpers of the ad reports and clicks.
 */
public class AdUtils {

    private static volatile String sUserAgent;

    /**
     * The device WebView's user agent, worked out once and then kept.
     */
    public static String getUserAgentString(Context context) {
        if (sUserAgent == null) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                // No WebView available (being updated or missing): the VM's agent stands in.
                sUserAgent = System.getProperty("http.agent", "");
            }
        }
        return sUserAgent;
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
