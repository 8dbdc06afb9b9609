/*
 * Sends requests aimed at HttpConstants.HOST to a configured test host, both as an OkHttp
 * Interceptor and as the framework's Intercept for HttpRequest objects. Both paths act only while
 * QkAppProps.getSetTestHost() is true and testHost is non-empty. The no-argument constructor
 * leaves testHost null, so that instance passes every request through. Errors are rethrown only
 * when NetworkUtil reports no connection.
 */
package com.norvarel.qukan.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Intercept;
import com.norvarel.qukan.app.HttpConstants;
import com.norvarel.qukan.basic.QkAppProps;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 测试url host拦截器
 */

public class TestHostInterceptor implements Interceptor, Intercept {
    private String testHost;

    public TestHostInterceptor() {
    }

    public TestHostInterceptor(String testHost) {
        if (testHost.startsWith("http://")) {
            testHost = testHost.substring("http://".length());
        }
        this.testHost = testHost;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (!QkAppProps.getSetTestHost() || TextUtils.isEmpty(testHost)) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url();
            // The match is a substring test on the whole URL string. Only the host is replaced;
            // scheme, port and path stay as they were.
            if (url.url().toString().contains(HttpConstants.HOST)) {
                HttpUrl newHttpUrl = url.newBuilder().host(testHost).build();
                request = request.newBuilder().url(newHttpUrl).build();
                return chain.proceed(request);
            } else {
                return chain.proceed(request);
            }
        } catch (Exception e) {
            // When online, the chain proceeds with the current request, which already carries the
            // test host if the rewrite step was reached.
            if (!NetworkUtil.isNetworkConnected(App.get())) {
                throw e;
            }
            return chain.proceed(request);
        }
    }

    @Override
    public HttpRequest intercept(HttpRequest httpRequest) {
        try {
            if (!QkAppProps.getSetTestHost() || TextUtils.isEmpty(testHost)) {
                return httpRequest;
            }
            String uri = httpRequest.url();
            if (!TextUtils.isEmpty(uri) && uri.contains(HttpConstants.HOST)) {
                Uri parse = Uri.parse(uri);
                if (parse == null) return httpRequest;
                String host = parse.getHost();
                if (TextUtils.isEmpty(host)) {
                    return httpRequest;
                }
                uri = uri.replaceFirst(host, testHost);
                httpRequest.setUrl(uri);
            }
        } catch (Exception e) {
            // When online, the exception is dropped and the request is returned as it stood.
            if (!NetworkUtil.isNetworkConnected(App.get())) {
                throw e;
            }
        }
        return httpRequest;
    }
}
