// Stand-in for the GDT (Tencent ads) conversion-action SDK (not served). Nothing is sent anywhere:
// actions are logged once init has run, and ignored before.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";
    private static String sUserActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        sUserActionSetId = userActionSetId;
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        if (sUserActionSetId == null) {
            return;
        }
        Log.d(TAG, sUserActionSetId + " " + actionType + " " + actionParam);
    }
}
