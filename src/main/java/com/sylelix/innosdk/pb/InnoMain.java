package com.sylelix.innosdk.pb;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device identity: ids made once per install and kept in the "inno_main" preferences
 * (tuid, tk, its seed, luid), plus values read from the device.
 */
public class InnoMain {

    private static final String PREFS = "inno_main";
    private static final String KEY_TUID = "tuid";
    private static final String KEY_TK = "tk";
    private static final String KEY_SEED = "inno_seed";
    private static final String KEY_LUID = "luid";

    /**
     * Values the app attaches to the device record (channel, member id, oaid...).
     */
    private static final Map<String, Object> sValueMap = new HashMap<>();
    private static SubChannelReturn sJsReturn;
    private static Option sOption;

    public interface CallBack {
        void getOpenid(String openId, int isNew, String remark);
    }

    /**
     * Receives the device record as JSON text after requestJsString.
     */
    public interface SubChannelReturn {
        void onJsString(String js);
    }

    /**
     * Makes sure the ids exist and reports the device's open id (its tuid); isNew is 1 when
     * the ids were made by this call, 0 when they were already stored.
     */
    public static void startInno(Context context, String appId, Option option, CallBack callBack) {
        sOption = option;
        synchronized (sValueMap) {
            sValueMap.put("app_id", appId);
        }
        boolean isNew = !prefs(context).contains(KEY_TUID);
        String tuid = loadTuid(context);
        loadInfo(context);
        if (callBack != null) {
            callBack.getOpenid(tuid, isNew ? 1 : 0, "");
        }
    }

    public static String loadTuid(Context context) {
        return id(context, KEY_TUID);
    }

    /**
     * The device token (tk).
     */
    public static String loadInfo(Context context) {
        return id(context, KEY_TK);
    }

    public static String getluid(Context context) {
        return id(context, KEY_LUID);
    }

    public static InnoValue getInnoValue(Context context) {
        return new InnoValue(loadInfo(context), id(context, KEY_SEED));
    }

    public static void setValueMap(String key, String value) {
        synchronized (sValueMap) {
            sValueMap.put(key, value);
        }
    }

    /**
     * Merges the entries into the device record.
     */
    public static void changeValueMap(Map<String, Object> map) {
        synchronized (sValueMap) {
            sValueMap.putAll(map);
        }
    }

    public static void setJSReturnCallback(SubChannelReturn callback) {
        sJsReturn = callback;
    }

    /**
     * Hands the device record, as JSON text, to the callback set with setJSReturnCallback,
     * unless startInno was given an Option that turns JS data off.
     */
    public static void requestJsString() {
        SubChannelReturn callback = sJsReturn;
        if (callback == null || (sOption != null && !sOption.isbReportJSData())) {
            return;
        }
        String js;
        synchronized (sValueMap) {
            js = new JSONObject(sValueMap).toString();
        }
        callback.onJsString(js);
    }

    public static String getInnoAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static List<PackageInfo> getInnoApps(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * Needs READ_PHONE_STATE; "" without it.
     */
    @SuppressWarnings("deprecation")
    public static String getInnoImei(Context context) {
        if (!hasPhoneState(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getDeviceId();
    }

    public static String getInnoImsi(Context context) {
        if (!hasPhoneState(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSubscriberId();
    }

    @SuppressWarnings("deprecation")
    public static String getInnoMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) {
            return "";
        }
        return wm.getConnectionInfo().getMacAddress();
    }

    private static boolean hasPhoneState(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored id under key, made (32 hex digits) and stored on first use.
     */
    private static synchronized String id(Context context, String key) {
        SharedPreferences sp = prefs(context);
        String value = sp.getString(key, null);
        if (TextUtils.isEmpty(value) && KEY_TK.equals(key)) {
            // A tk is 18 bytes in URL-safe Base64, a version byte first, which the Yoda SDK
            // reads as a 24-character token starting with "R".
            byte[] tk = new byte[18];
            new java.security.SecureRandom().nextBytes(tk);
            tk[0] = 0x44;
            value = android.util.Base64.encodeToString(tk, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            sp.edit().putString(key, value).apply();
        } else if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, value).apply();
        }
        return value;
    }
}
