package com.norvarel.framework.commonutil.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * System properties (android.os.SystemProperties, reached by reflection) and the SIM serial.
 */
public class CommonSystemProp {

    /**
     * Value of the property, or "" when it is unset or cannot be read.
     */
    public static String getSystemProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Serial numbers (ICCID) of the active SIMs; empty without READ_PHONE_STATE or when the system
     * refuses them.
     */
    @SuppressWarnings("deprecation")
    public static String[] getIccId(@NonNull Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return new String[0];
            }
            SubscriptionManager sm = (SubscriptionManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos == null) {
                return new String[0];
            }
            String[] ids = new String[infos.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = infos.get(i).getIccId();
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }
}
