package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;
import java.util.Map;

/**
 * A request as it is about to be sent: GET params go into the query, POST params into a form body
 * unless content (a raw body) is set.
 */
public class HttpRequest {

    private String url;
    private final Method method;
    private final Map<String, String> headers;
    private final List<NameValueUtils.NameValuePair> params;
    private final String content;

    public HttpRequest(Method method, String url, Map<String, String> headers,
                       List<NameValueUtils.NameValuePair> params, String content) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.content = content;
    }

    public String url() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Method method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public List<NameValueUtils.NameValuePair> params() {
        return params;
    }

    /**
     * The raw body of a postString request, or null.
     */
    public String content() {
        return content;
    }
}
