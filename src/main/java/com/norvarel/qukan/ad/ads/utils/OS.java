/*
 * Builds the ad request URL for a slot. It collects app, device, screen, network and location
 * details into a JSON body, URL-encodes it as the jdata query parameter, and appends an encoded
 * parameter URL made from the extra-params model. getUdid and getUserAgentString feed the device
 * section and keep their results, the device ID in the Cookie preferences and the user agent in a
 * static field, so later requests reuse them. Errors while building are printed and the partial
 * JSON is still sent.
 */
package com.norvarel.qukan.ad.ads.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.location.LocationResolver;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ad.ADExtraParamsModel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OS {

    /**
     * Base endpoint; getURL appends the slot ID directly after slotid=.
     */
    private static final String URL = "http://api.ads-service.example/ga?slotid=";

    private static final String URL_TEST = "http://sx.g.sandbox-host.example/ga?slotid=";

    /**
     * Preference key under which getUdid keeps the first device ID it reads.
     */
    private static final String KEY_DEVICE_ID = "adeaz-device-id";

    /**
     * Process-wide user agent cache, filled only by a main-thread WebView read or by the exception
     * fallback.
     */
    private static String UA;

    /**
     * Returns the telephony device ID, or an empty string when none can be read. From Android M
     * the READ_PHONE_STATE permission is checked first; without it only an error is logged.
     */
    @SuppressLint("NewApi")
    public static String getUdid(Context context) {
        String deviceId;
        String udid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                // The first read is stored, so later calls return the stored value without calling
                // TelephonyManager again.
                if (TextUtils.isEmpty(Cookie.get(KEY_DEVICE_ID))) {
                    TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    udid = phoneManager.getDeviceId();
                    Cookie.set(KEY_DEVICE_ID, udid);
                } else {
                    udid = Cookie.get(KEY_DEVICE_ID);
                }
            } else {
                Logger.e("adeaz-ads", "request permission READ_PHONE_STATE failed");
            }
        } else {
            // Before M the permission is granted at install, so the ID is read on every call with
            // no caching; a missing service leaves the empty string.
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager != null) {
                deviceId = phoneManager.getDeviceId();
                udid = deviceId;
            }
        }
        return udid;
    }


    /**
     * Returns the cached user agent if set; otherwise reads one from a new WebView's settings,
     * which also fills the cache.
     */
    public static String getUserAgentString(Context context) {
        if (!TextUtils.isEmpty(UA)) return UA;
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // WebView can only be created on the main thread; not cached
                return System.getProperty("http.agent");
            } else {
                WebView webView = new WebView(context);
                WebSettings settings = webView.getSettings();
                UA = settings.getUserAgentString();
            }
        } catch (Exception e) {
            // If creating the WebView fails, the JVM http.agent property is cached instead, so
            // later calls do not retry the WebView.
            try {
                UA = System.getProperty("http.agent");
            } catch (Exception E) {
                e.printStackTrace();
            }
        }
        return UA;
    }

    /**
     * Assembles the JSON body with version, app, device and a nested location object, and returns
     * its string form.
     */
    public static String getRequestParams(Context context) {

        JSONObject requestBody = new JSONObject();

        try {

            requestBody.put("version", "3.0");
            requestBody.put("app_version", AppUtil.getAppVersion());


            Map<String, Object> deviceParams = new HashMap<>();

            deviceParams.put("physical_width", ScreenUtil.getScreenWidth(context));
            deviceParams.put("physical_height", ScreenUtil.getScreenHeight(context));
            deviceParams.put("physical_density", ScreenUtil.DENSITY);
            deviceParams.put("udid", getUdid(context));
            deviceParams.put("vendor", DeviceUtil.getPhoneManufacturer());
            deviceParams.put("model", DeviceUtil.getPhoneMode());
            deviceParams.put("os_version", DeviceUtil.getSystemVersion());
            deviceParams.put("os", "1");
            deviceParams.put("android_id", DeviceUtil.getAndroidId(context));
            deviceParams.put("ua", getUserAgentString(context));
            deviceParams.put("identify_type", "imei");
            deviceParams.put("type", "1");


            // The first two array entries are taken as latitude and longitude.
            double[] bdLoc = LocationResolver.getBDLocation(context);
            // Time stored with the last location, or 0 when none is stored.
            long timestamp = (Long) PreferenceUtil.getParam(context, "key_location_time", Long.valueOf(0L));

            Map<String, Object> location = new HashMap<>();

            location.put("lat", bdLoc[0]);
            location.put("lng", bdLoc[1]);
            location.put("timestamp", timestamp);

            JSONObject loc = new JSONObject(location);

            deviceParams.put("location", loc);

            int net = NetworkUtil.getNetworkType(context);
            // Only positive network types are sent; otherwise the field is left out.
            if (net > 0) {
                deviceParams.put("network", net);
            }

            // Operator and orientation are sent as integers only when non-empty; if parsing
            // throws, the catch below ends the build and the body has no device or app object.
            if (!TextUtils.isEmpty(DeviceUtil.getOperator(context))) {
                deviceParams.put("operator", Integer.parseInt(DeviceUtil.getOperator(context)));
            }
            if (!TextUtils.isEmpty(ScreenUtil.getOreintation(context))) {
                deviceParams.put("oreintation", Integer.parseInt(ScreenUtil.getOreintation(context)));
            }

            JSONObject devicePrams = new JSONObject(deviceParams);

            requestBody.put("device", devicePrams);

            JSONObject sdkInfo = new JSONObject();
            sdkInfo.put("package_name", context.getPackageName());
            requestBody.put("app", sdkInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBody.toString();
    }

    /**
     * Example: slot 7067108 with request count 2 gives the base URL followed by
     * 7067108&reqcount=2&jdata=<encoded body>&url=<encoded param URL>; a count of 0 or less omits
     * reqcount. The body and parameter URL are rebuilt on every call.
     */
    public static String getURL(String solotId, Context context, ADExtraParamsModel model) {
        return URL + solotId + (model.getRequestCount() > 0 ? ("&reqcount=" + model.getRequestCount()) : "") + "&jdata=" + URLEncoder.encode(getRequestParams(context)) + "&url=" + URLEncoder.encode(getURLParams(context, model));
    }

    /**
     * Serializes the whole model to JSON and appends it unencoded as v; getURL then encodes the
     * complete string.
     */
    private static String getURLParams(Context context, ADExtraParamsModel model) {
        return "http://ad.news-app.example/param?v=" + JSONUtils.toJSON(model);
    }

    /**
     * Looks up a resource ID by name and type in this app's package; Android returns 0 when no
     * such resource exists.
     */
    public static int getResourcesId(Context context, String resourceName, String defType) {
        return context.getResources().getIdentifier(resourceName, defType, context.getPackageName());
    }
}
