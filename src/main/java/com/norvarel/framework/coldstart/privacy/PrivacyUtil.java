package com.norvarel.framework.coldstart.privacy;

import android.app.Application;
import android.content.Context;

import com.norvarel.framework.coldstart.coldqueue.ColdStartQueueManager;
import com.norvarel.framework.coldstart.report.ColdStartReportUtil;

/**
 * Keeps whether the user agreed to the privacy policy. Cold-start tasks wait for it.
 */
public class PrivacyUtil {

    private static final String KEY_AGREE = "privacy_protocol_agree_state";

    /**
     * Stores the agreement, marks this launch as the consent launch in the cold-start report and
     * starts the cold-start tasks that were held back.
     */
    public static void doAfterAgree(Context context) {
        SpUtil.putString(context, KEY_AGREE, String.valueOf(true));
        ColdStartReportUtil.markPrivacyLaunch();
        ColdStartQueueManager.executeSparkTask((Application) context.getApplicationContext());
    }

    public static boolean hasAgree(Context context) {
        return String.valueOf(true).equals(SpUtil.getString(context, KEY_AGREE));
    }
}
