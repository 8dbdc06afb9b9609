/*
 * Provides the shared state and helpers for the cache resolvers: the request Uri and URL, a
 * memoized cache key and path, the cache definition singleton, and an asynchronous download that
 * writes a fetched page to disk. Subclasses implement the lookup, persistence and response methods
 * declared here, and call download when a lookup misses. A resolver instance is meant for one URL,
 * because the key and path are computed once and then reused.
 */
package com.norvarel.framework.web.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.http.basic.OkHttpManager;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.IHtmlCallback;
import com.norvarel.framework.web.support.WebUtil;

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
    /**
     * Subclasses test whether the lowercased request host contains this string when deciding if a
     * URL is theirs.
     */
    protected String HOST = "webcache.example";
    protected Uri reqUri;
    protected String reqUrl;
    protected String cachePath;
    private String cacheKey;

    public AbstractCacheResolver() {
        define = HttpCacheDefine.getInstance();
    }

    /**
     * The key is derived from the first url given to this instance and kept in cacheKey; later
     * calls with a different url still return that first key, so one instance should serve one
     * URL.
     */
    protected String getCacheKey(String url){
        if(TextUtils.isEmpty(cacheKey)) {
            cacheKey = WebUtil.getKey(url);
        }
        return cacheKey;
    }

    protected long getCurrentTime(){
        return System.currentTimeMillis();
    }

    public abstract void sync();
    public abstract void save(String url, BaseCacheItem cacheItem);
    public abstract BaseCacheItem get(String url);
    public abstract void store();
    public abstract boolean init(Uri uri);
    public abstract WebResourceResponse getResponse();
    public abstract String getCacheData(String url);
    public abstract String getCachePath(String url);
    public abstract boolean clean();
    public abstract boolean exists(String url);

    /**
     * 文件下载保存
     */
    public void download(String url, String path, IHtmlCallback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getSimpleClient();
        Request.Builder request = new Request.Builder();
        request.get().url(url);
        // enqueue runs the request asynchronously, so download returns at once and the callback
        // fires later on an OkHttp background thread rather than the caller's thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.d("dynamic download onResponse: " + response.isSuccessful());
                // A non-2xx status reports failure without writing anything to path.
                if(!response.isSuccessful()) {
                    callback.onFailed("dynamic download: server error.");
                    return;
                }
                ResponseBody body = response.body();
                if(body != null) {
                    try{
                        // string() reads the whole body into memory; onSuccess is called only
                        // after the file write, so a caller can read path as soon as it is told of
                        // success.
                        String data = body.string();
                        FileUtil.writeFile(data, path, false);
                        callback.onSuccess(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailed(e.getMessage());
                    }

                }else {
                    callback.onFailed("dynamic download response error.");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("dynamic download onFailure: " + e.getMessage());
                callback.onFailed(e.getMessage());
            }
        });
    }
}
