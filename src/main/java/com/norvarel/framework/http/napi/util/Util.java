package com.norvarel.framework.http.napi.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Util {

    /**
     * A new, changeable list of the params every request carries: platform, app version,
     * channel, device and network, and the time in milliseconds.
     */
    public static List<NameValueUtils.NameValuePair> getBasicParams() {
        List<NameValueUtils.NameValuePair> params = new ArrayList<>();
        Context context = App.get();
        params.add(new NameValueUtils.NameValuePair("os", "android"));
        params.add(new NameValueUtils.NameValuePair("OSVersion", Build.VERSION.RELEASE));
        params.add(new NameValueUtils.NameValuePair("version", String.valueOf(AppUtil.getAppVersion())));
        params.add(new NameValueUtils.NameValuePair("versionName", AppUtil.getAppVersionName()));
        params.add(new NameValueUtils.NameValuePair("dtu", AppUtil.getDtu(context)));
        params.add(new NameValueUtils.NameValuePair("deviceCode", DeviceUtil.getDeviceCode(context)));
        params.add(new NameValueUtils.NameValuePair("network", NetworkUtil.getNetwork(context)));
        params.add(new NameValueUtils.NameValuePair("time", String.valueOf(System.currentTimeMillis())));
        return params;
    }

    /**
     * A new list with all of target, then the pairs of extra whose names target lacks.
     */
    public static List<NameValueUtils.NameValuePair> mergeNV(List<NameValueUtils.NameValuePair> target,
                                                             List<NameValueUtils.NameValuePair> extra) {
        List<NameValueUtils.NameValuePair> result = new ArrayList<>();
        Set<String> names = new HashSet<>();
        if (target != null) {
            for (NameValueUtils.NameValuePair pair : target) {
                result.add(pair);
                names.add(pair.getName());
            }
        }
        if (extra != null) {
            for (NameValueUtils.NameValuePair pair : extra) {
                if (names.add(pair.getName())) {
                    result.add(pair);
                }
            }
        }
        return result;
    }

    /**
     * MD5 (lower-case hex) of the pairs sorted by name and joined as "a=1&b=2"; a null value
     * counts as "". Any "sign" pair is left out.
     */
    public static String sign(List<NameValueUtils.NameValuePair> params) {
        List<NameValueUtils.NameValuePair> sorted = new ArrayList<>();
        if (params != null) {
            for (NameValueUtils.NameValuePair pair : params) {
                if (!"sign".equals(pair.getName())) {
                    sorted.add(pair);
                }
            }
        }
        Collections.sort(sorted);
        StringBuilder text = new StringBuilder();
        for (NameValueUtils.NameValuePair pair : sorted) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(pair.getName()).append('=').append(TextUtils.isEmpty(pair.getValue()) ? "" : pair.getValue());
        }
        return MD5Utils.getMD5Code(text.toString());
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
