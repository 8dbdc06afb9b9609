/*
 * Gives the HTTP layer a report for every request and never null: the content factory's sampled
 * Report, or else a shared no-op report. Callers can therefore call onRequest and onResponse
 * without null checks.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;

import java.util.List;

public class HttpRequestReportFactory {

    private static final ContentRequestReportFactory FACTORY = new ContentRequestReportFactory();
    private static final HttpRequestReport EMPTY = new EmptyRequestReport();

    @NonNull
    public static HttpRequestReport create(Method method, @Nullable Integer netType, String url, @Nullable List<NameValueUtils.NameValuePair> params) {
        HttpRequestReport report = FACTORY.create(method, netType, url, params);
        if (report == null) report = EMPTY;
        return report;
    }

    /**
     * Stateless, so one shared instance serves all unsampled requests.
     */
    private static class EmptyRequestReport implements HttpRequestReport {
        @Override
        public void onRequest() {
        }

        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
        }
    }
}
