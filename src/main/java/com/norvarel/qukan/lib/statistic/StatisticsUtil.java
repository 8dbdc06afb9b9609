/*
 * Builds the header map sent with statistic uploads from device, app, account, location and
 * server-time values gathered through framework utilities. OS version, model and manufacturer are
 * URL-encoded once when the class loads. Each getPostHead call reads every other value fresh and
 * turns nulls into empty strings through setNotNull.
 */
package com.norvarel.qukan.lib.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationResolver;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.basic.LocaleTimeTask;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.utils.AbTestSpUtil;
import com.norvarel.qukan.utils.InnoTkUtil;

import io.reactivex.annotations.NonNull;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 上报工具类
 */
class StatisticsUtil {

    private static String osVersion;
    private static String model;
    private static String manufacturer;

    static {
        // Each Build value is encoded separately in UTF-8, so one failure sets only that field to
        // unknown.
        try {
            osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            osVersion = "unknown";
            e.printStackTrace();
        }
        try {
            model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (Exception e) {
            model = "unknown";
            e.printStackTrace();
        }
        try {
            manufacturer = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
            manufacturer = "unknown";
            e.printStackTrace();
        }
    }

    /**
     * 获取上报的请求头参数
     */
    static HashMap<String, String> getPostHead(@NonNull String version, @NonNull String versionName) {
        // Without an application context an empty map is returned, so callers always get a
        // non-null map.
        Context context = App.get();
        if (context == null) {
            return new HashMap<>();
        }

        // Defaults to 0 when the account module throws.
        String memberId = "0";
        try {
            memberId = Modules.account().getMemberIdOrZero(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tk = InnoTkUtil.getTk(context);
        String tuid = InnoTkUtil.getTuid(context);
        String oaid = InnoTkUtil.getOaid(context);
        String abTestIds;
        String guid = "";
        try {
            // The guid comes from a content provider under this app's package, called with method
            // get_guid; a null bundle or any exception leaves it empty.
            String authority = context.getPackageName() + ".push.contentprovider";
            Bundle result = context.getContentResolver().call(Uri.parse("content://" + authority), "get_guid", null, null);
            guid = result != null ? result.getString("guid", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The array is read at indexes 0 and 1 below, so it must hold at least two elements.
        final double[] locations = LocationResolver.getBDLocation(context);

        abTestIds = AbTestSpUtil.getInstance(context).getData("key_ab_test_ids", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("SYS", "1");
        params.put("DC", setNotNull(DeviceUtil.getDeviceCode(context)));
        params.put("VER", setNotNull(version));
        params.put("VN", setNotNull(versionName));
        params.put("UUID", setNotNull(DeviceUtil.getUUID(context)));
        params.put("NET", setNotNull(NetworkUtil.getNetwork(context)));
        params.put("OV", setNotNull(osVersion));
        params.put("OC", setNotNull("" + android.os.Build.VERSION.SDK_INT));
        params.put("MO", setNotNull(model));
        params.put("MA", setNotNull(manufacturer));
        params.put("DTU", setNotNull(AppUtil.getDtu(context)));
        params.put("LAT", setNotNull(String.valueOf(locations[0])));//纬度
        params.put("LON", setNotNull(String.valueOf(locations[1])));//经度
        params.put("MI", setNotNull(memberId));
        params.put("TK", setNotNull(tk));
        params.put("OAID", setNotNull(oaid));
        params.put("TUID", setNotNull(tuid));
        params.put("GUID", setNotNull(guid));
        // ENV skips setNotNull because it is always one of two fixed strings chosen by debug mode.
        params.put("ENV", QkAppProps.isDebugMode()?"qukan_test":"qukan_prod");

        String expids = TextUtils.isEmpty(abTestIds) ? "" : abTestIds;
        // EXPIDS is added only when the stored key_ab_test_ids value is non-empty; otherwise the
        // key is absent from the map.
        if(!TextUtils.isEmpty(expids)){
            params.put("EXPIDS",setNotNull(expids));
        }
        // SERVER_TIME is the number returned by LocaleTimeTask.currentTimeOrLocale, written as its
        // decimal string.
        params.put("SERVER_TIME", setNotNull(String.valueOf(LocaleTimeTask.getInstance().currentTimeOrLocale())));
        return params;
    }

    static String getGlobalVersionCode() {
        return QkAppProps.getVersionCode();
    }
    static String getGlobalVersionName() {
        return QkAppProps.getVersionName();
    }

    /**
     * Maps null to an empty string and returns any other value unchanged, so every header value is
     * non-null.
     */
    static String setNotNull(String origin) {
        if (origin == null) {
            origin = "";
        }
        return origin;
    }
}
