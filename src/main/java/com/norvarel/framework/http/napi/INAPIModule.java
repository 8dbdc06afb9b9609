package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the app. exec/postString run asynchronously and report to the handler;
 * execSync/execString block the calling thread. headers and params may be null; a null Configure
 * means Configure.CommonConfigure. The Supplier variants build headers and params only when the
 * request is sent.
 */
public interface INAPIModule {

    <T> HttpHolder exec(Method method, String url, Map<String, String> headers,
                        List<NameValueUtils.NameValuePair> params, Configure configure,
                        HttpRequestHandler<T> handler);

    <T> HttpHolder exec(Method method, String url, Map<String, String> headers,
                        List<NameValueUtils.NameValuePair> params, HttpRequestHandler<T> handler);

    <T> HttpHolder exec(Method method, String url, Configure configure, HttpRequestHandler<T> handler,
                        Supplier<Map<String, String>> headers,
                        Supplier<List<NameValueUtils.NameValuePair>> params);

    /**
     * POSTs body as JSON text; no basic params are added.
     */
    HttpHolder postString(String url, Map<String, String> headers, String body, HttpRequestHandler<String> handler);

    /**
     * The caller must close the returned response.
     */
    HttpResponse execSync(Method method, String url, Map<String, String> headers,
                          List<NameValueUtils.NameValuePair> params) throws IOException;

    HttpResponse execSync(Method method, String url, Map<String, String> headers,
                          List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException;

    /**
     * The body as text, whatever the status.
     */
    String execString(Method method, String url, Map<String, String> headers,
                      List<NameValueUtils.NameValuePair> params) throws IOException;

    String execString(Method method, String url, Map<String, String> headers,
                      List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException;

    String execString(Method method, String url, Configure configure, Supplier<Map<String, String>> headers,
                      Supplier<List<NameValueUtils.NameValuePair>> params) throws IOException;

    String execString(Method method, String url, Supplier<Map<String, String>> headers,
                      Supplier<List<NameValueUtils.NameValuePair>> params) throws IOException;

    void addIntercept(Intercept intercept);
}
