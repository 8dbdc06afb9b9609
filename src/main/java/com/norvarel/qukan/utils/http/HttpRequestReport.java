/*
 * Reporting hook for an HTTP request: onRequest takes no arguments, and onResponse receives the
 * request with its response. The nested Factory builds one report from the method, an optional
 * page id, the URL and optional name/value parameters.
 */
package com.norvarel.qukan.utils.http;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;

import java.util.List;

public interface HttpRequestReport {
    void onRequest();

    void onResponse(HttpRequest request, HttpResponse response);

    interface Factory{
        HttpRequestReport create(Method method, @Nullable Integer pageId,String url, @Nullable List<NameValueUtils.NameValuePair> params);
    }
}
