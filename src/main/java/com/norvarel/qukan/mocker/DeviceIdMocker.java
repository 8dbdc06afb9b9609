/*
 * Replaces the device ID that DeviceUtil caches in its static deviceId field with one stored in
 * preferences under mocked_dc, but only when that stored value is non-empty.
 */
package com.norvarel.qukan.mocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.lang.reflect.Field;

public class DeviceIdMocker {

    private static final String TAG = "DeviceIdMocker";

    public static final String MOCK_DC_KEY = "mocked_dc";


    public static void act(Context context) {
        if (context == null) return;
        String sFakedDeviceId = getMockedDc(context);
        // A null or empty stored value leaves the real ID untouched.
        if (!TextUtils.isEmpty(sFakedDeviceId)) {
            // 通过反射替换 DeviceUtil 中缓存的设备ID
            try {
                Field field = DeviceUtil.class.getDeclaredField("deviceId");
                field.setAccessible(true);
                // The target is null because the field is static; a reflection error is only
                // logged and not rethrown.
                field.set(null, sFakedDeviceId
                );
                Log.d(TAG, "act: suc");
            } catch (Exception e) {
                Log.d(TAG, "act: fail");
                e.printStackTrace();
            }
        }
    }

    public static String getMockedDc(Context context) {
        return PreferenceUtil.getString(context, MOCK_DC_KEY);
    }


}
