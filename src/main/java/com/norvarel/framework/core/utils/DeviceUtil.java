package com.norvarel.framework.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;

import java.util.UUID;

/**
 * Device identity and properties.
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_UUID = "key_device_uuid";

    // Cached device code; DeviceIdMocker replaces it through reflection by this name.
    private static String deviceId;

    /**
     * The device code sent with requests: the Android id, or the app's persisted UUID when the
     * system gives no Android id.
     */
    public static String getDeviceCode(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            String id = getAndroidId(context);
            deviceId = TextUtils.isEmpty(id) ? getUUID(context) : id;
        }
        return deviceId;
    }

    public static String getAndroidId() {
        return getAndroidId(App.get());
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random UUID made on first use and kept in preferences.
     */
    public static synchronized String getUUID(Context context) {
        String uuid = PreferenceUtil.getString(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.putString(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * SIM operator as MCC+MNC digits (e.g. "46000"), or "" without a SIM.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
