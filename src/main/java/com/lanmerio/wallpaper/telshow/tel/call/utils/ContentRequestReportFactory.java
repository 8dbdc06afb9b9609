/*
 * Samples HTTP requests for timing reports. create returns a Report only for URLs on the app's own
 * host whose path starts with /content, and then only for about one call in ten. A Report times
 * the span from onRequest to onResponse and builds a JSON record of scheme, host, path, duration,
 * status code and network type, logged in debug builds. onRequest must come before onResponse on
 * the same instance.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.telshow.tel.Constants;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ContentRequestReportFactory implements HttpRequestReport.Factory {

    private static final String TAG = "ContentRequestReport";
    private static final int REPORT_PERCENT = 10; //上报的概率
    private static final String CONTENT_PATH = "/content"; //上报的API分组
    /**
     * Set once at class load to the host part of Constants.HOST; null when that constant is empty,
     * and then no URL matches.
     */
    private static String APP_HOST;

    private Random random = new Random();

    static {
        String host = Constants.HOST;
        if (TextUtils.isEmpty(host)) {
            APP_HOST = null;
        } else {
            APP_HOST = Uri.parse(host).getHost();
        }
    }

    /**
     * 返回null不上报
     */
    @Override
    public HttpRequestReport create(Method method, @Nullable Integer netType, String url, @Nullable List<NameValueUtils
            .NameValuePair> params) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String host = uri.getHost();
        // Exact, case-sensitive comparison, so a subdomain of the app host does not qualify.
        if (TextUtils.isEmpty(host) || !TextUtils.equals(host, APP_HOST)) {
            return null;
        }
        // Prefix match, so both /content and /content/list qualify.
        if (TextUtils.isEmpty(path) || !path.startsWith(CONTENT_PATH)) {
            return null;
        }

        // nextInt(100) yields 0 to 99 and only 0 to 9 pass, a 10% chance per call.
        if (random.nextInt(100) < REPORT_PERCENT) {
            return new Report();
        } else {
            return null;
        }
    }

    private static class Report implements HttpRequestReport {
        private static final String SCHEME = "scheme", HOST = "host", PATH = "path";
        private static final String NETWORK = "network";
        private static final String USE_TIME = "useTime";
        private static final String STATUS_CODE = "statusCode";
        /**
         * Boxed so that null means not yet recorded; each Report times one request.
         */
        private Long requestTime;
        private Long responseTime;

        @Override
        public void onRequest() {
            // Once a response has been timed the instance is spent, so a later onRequest is logged
            // and ignored.
            if (responseTime != null) {
                LogUtils.e(TAG, "onRequest() called on a error time ");
                return;
            }
            requestTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
            // Without a start time no duration can be computed, so the response is dropped.
            if (requestTime == null
                    || request == null
                    || response == null) {
                return;
            }
            String url = request.url();
            if (url == null || url.isEmpty()) {
                return;
            }

            try {

                Uri uri = Uri.parse(url);
                responseTime = SystemClock.elapsedRealtime();
                // Example: started at 1000 ms and answered at 1250 ms of elapsed realtime gives
                // useTime 250; this clock is not moved by wall-clock changes.
                long useTime = (responseTime - requestTime);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                int statusCode = response.statusCode();

                JSONObject json = new JSONObject();
                json.put(SCHEME, scheme);
                json.put(HOST, host);
                json.put(PATH, path);
                json.put(USE_TIME, useTime);
                json.put(STATUS_CODE, statusCode);
                json.put(NETWORK, NetworkUtil.getNetworkTypes(App.get()).toString());

                if (App.debug) {
                    LogUtils.i(TAG, "onResponse: " + json.toString());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }
}
