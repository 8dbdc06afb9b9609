/*
 * Defines the shared shape of a URL-keyed web resource cache and supplies an asynchronous download
 * helper for it. Subclasses implement lookup, saving, persistence and cleanup, while this class
 * holds the request URI and URL, the cache settings from HttpCacheDefine, and the lazily computed
 * key and file path. download fetches a URL over OkHttp on a background call, writes the body to a
 * file and reports the HTML or an error message to an IHtmlCallback.
 */
package com.norvarel.framework.x5.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.http.basic.OkHttpManager;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.IHtmlCallback;
import com.norvarel.framework.web.support.WebUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AbstractCacheResolver {

    protected Context context;

    protected HttpCacheDefine define;

    protected Uri reqUri;

    protected String reqUrl;

    /**
     * Host fragment that subclasses compare request hosts against.
     */
    protected String HOST = "1sapp.com";

    protected String cachePath;

    /**
     * Computed once from the first URL passed to getCacheKey and reused afterwards, so each
     * resolver instance maps one key; later calls return it whatever URL they pass.
     */
    private String cacheKey;

    protected AbstractCacheResolver() {
        define = HttpCacheDefine.getInstance();
    }


    /**
     * 获取文件名
     *
     * @param url
     * @return
     */
    protected String getCacheKey(String url) {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = WebUtil.getKey(url);
        }
        return cacheKey;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * init
     *
     * @param uri
     */
    public abstract boolean init(Uri uri);


    public abstract void save(String url, BaseCacheItem body);

    public abstract boolean exists(String url);

    public abstract BaseCacheItem get(String url);

    public abstract String getCachePath(String url);

    public abstract WebResourceResponse getResponse();

    public abstract void sync();

    public abstract void store();

    public abstract boolean clean();

    public abstract String getCacheData(String url);


    /**
     * Downloads the url asynchronously and writes the body to path.
     */
    public void download(String url, String path, IHtmlCallback callback) {
        // The request is a plain GET with no extra headers, built on the shared simple client from
        // OkHttpManager.
        OkHttpClient client = OkHttpManager.getInstance().getSimpleClient();
        Request.Builder builder = new Request.Builder();
        builder.get().url(url);
        Call call = client.newCall(builder.build());
        // enqueue returns at once; both callbacks run later on an OkHttp thread, not the caller's,
        // and callback must be non-null.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("dynamic download onFailure: " + e.getMessage());
                callback.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.d("dynamic download onResponse: " + response.isSuccessful());
                // Any non-2xx status is reported as a failure and nothing is written.
                if (!response.isSuccessful()) {
                    callback.onFailed("dynamic download: server error.");
                    return;
                }
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // The whole body is read into memory as a string, then written to path
                        // before onSuccess gets the same text.
                        String html = body.string();
                        FileUtil.writeFile(html, path, false);
                        callback.onSuccess(html);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailed(e.getMessage());
                    }
                } else {
                    // Reached when the response has no body; the callback still gets exactly one
                    // onFailed.
                    callback.onFailed("dynamic download response error.");
                }
            }
        });
    }

}
