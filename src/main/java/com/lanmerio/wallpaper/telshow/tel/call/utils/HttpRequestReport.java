/*
 * Hooks called around one HTTP request: onRequest at its start, onResponse with the finished
 * request and response; a Factory decides per URL whether to create one.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;

import java.util.List;

public interface HttpRequestReport {

    void onRequest();

    void onResponse(HttpRequest request, HttpResponse response);

    /**
     * 工厂类 返回null 不上报
     */
    interface Factory {
        HttpRequestReport create(Method method, @Nullable Integer netType, String url, @Nullable List<NameValueUtils.NameValuePair> params);
    }
}
