/*
 * Loads pages into a WebView, either straight from their URL or as cached HTML passed through a
 * template controller, behind one shared instance. autoLoad sends forced URLs and URLs that don't
 * start with http or file straight to loadUrl; otherwise a global switch picks the new or the old
 * template path. Each path renders cached HTML and loads it against the template's base URL. If
 * nothing is cached it fetches the page through preload and posts the load back to the UI thread,
 * falling back to the plain URL on empty content or failure. Cache lifetime, storing and cleaning
 * are handed to the shared DynamicCacheResolver.
 */
package com.norvarel.framework.web.pool;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.log.TimeLogger;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.web.cache.DynamicCacheResolver;
import android.webkit.MimeTypeMap;
import com.norvarel.framework.web.mime.MimeUtils;
import com.norvarel.framework.web.support.TemplateController;
import com.norvarel.framework.web.support.TemplateControllerNew;
import com.norvarel.framework.web.support.TemplateSwitch;

import java.nio.charset.Charset;

public class QKWebFactory {

    /**
     * Volatile so the double-checked locking in getInstance never gives another thread a partly
     * built instance.
     */
    private static volatile QKWebFactory instance = null;
    private int delay = 0;
    private TimeLogger time = new TimeLogger("DemoApp", "");

    public static QKWebFactory getInstance() {
        if (instance == null) {
            synchronized (QKWebFactory.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new QKWebFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only way to get the factory is getInstance.
     */
    private QKWebFactory() {
    }

    /**
     * preload
     *
     * @param url url
     */
    public void preload(String url) {
        // 86400 seconds is the 24-hour default lifetime handed to the resolver.
        preload(url, 86400/*24h*/, null);
    }

    /**
     * preload
     *
     * @param url       url
     * @param limitTime limitTime
     */
    public void preload(String url, long limitTime) {
        preload(url, limitTime, null);
    }

    /**
     * preload
     *
     * @param url      url
     * @param callback IHtmlCallback
     */
    public void preload(String url, IHtmlCallback callback) {
        preload(url, 86400/*24h*/, callback);
    }

    /**
     * preload
     *
     * @param url       url
     * @param limitTime limitTime
     * @param callback  IHtmlCallback
     */
    public void preload(final String url, long limitTime, final IHtmlCallback callback) {
        DynamicCacheResolver resolver = DynamicCacheResolver.instance();

        // Uncached pages are fetched through a wrapper that forwards only non-empty HTML, so an
        // empty result reaches neither onSuccess nor onFailed of the caller's callback. A cached
        // URL with a null callback does nothing.
        if (!resolver.exists(url)) {
            Logger.d("preload: " + url);
            resolver.getCacheData(url, limitTime, new HtmlCallback() {
                @Override
                public void onSuccess(final String html) {
                    if (!TextUtils.isEmpty(html)) {
                        if (callback != null) {
                            callback.onSuccess(html);
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            });
        } else if (callback != null) {
            // Already cached: the callback gets the cached page.
            resolver.getCacheData(url, limitTime, callback);
        }
    }

    /**
     * autoLoad
     *
     * @param webView  WebView
     * @param url      url
     * @param forceUrl 强制loadurl
     */
    public void autoLoad(WebView webView, String url, boolean forceUrl) {
        autoLoad(webView, url, true, forceUrl, null);
    }

    /**
     * autoLoad
     *
     * @param webView     WebView
     * @param url         url
     * @param forceUrl    强制loadurl
     * @param interceptor PageLoadInterceptor
     */
    public void autoLoad(WebView webView, String url, boolean forceUrl, PageLoadInterceptor interceptor) {
        autoLoad(webView, url, true, forceUrl, interceptor);
    }

    /**
     * autoLoad
     *
     * @param webView  WebView
     * @param url      url
     * @param preload  是否启用预加载机制
     * @param forceUrl 强制loadurl
     */
    public void autoLoad(WebView webView, String url, boolean preload, boolean forceUrl, PageLoadInterceptor interceptor) {
        // A forced load skips the cache and the templates entirely.
        if (forceUrl) {
            loadWithUrl(webView, url);
            return;
        }

        // Empty URLs and schemes other than http or file are loaded as given and never templated.
        if (!isNormalUrl(url)) {
            loadWithUrl(webView, url);
            return;
        }

        // TemplateSwitch.flag is a global static, so every autoLoad call follows whichever path it
        // selects at that moment.
        if (TemplateSwitch.flag) {
            newTemplateLoad(webView, url, preload, interceptor);
        } else {
            oldTemplateLoad(webView, url, preload, interceptor);
        }
    }

    /**
     * Allows file and content access. On API 16 and above it still blocks pages loaded from file
     * URLs from reading other files or any other origin. Only the new template path calls this.
     */
    private void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
    }

    private void newTemplateLoad(final WebView webView, final String url, boolean preload, final PageLoadInterceptor interceptor) {

        // A new controller for each load, with the interceptor set before templateData runs, so
        // concurrent loads don't share template state.
        final TemplateControllerNew controller = new TemplateControllerNew();
        controller.setInterceptor(interceptor);
        final DynamicCacheResolver resolver = DynamicCacheResolver.instance();
        configWebView(webView);
        // The cached branch renders and loads at once on the calling thread.
        if (resolver.exists(url)) {

            // The template URL is the base, so relative links in the rendered page resolve against
            // the template and not the original URL.
            String content = controller.templateData(url, resolver.getCacheData(url));
            if (!TextUtils.isEmpty(content)) {
                loadWithData(webView, controller.getTemplateUrl(), content);
            } else {
                loadWithUrl(webView, url);
            }

        } else if (preload) {
            // Passes a limit of 0, not the 24-hour default, when fetching a page that isn't
            // cached.
            preload(url, 0, new IHtmlCallback() {
                @Override
                public void onSuccess(String value) {
                    // Rendering happens on whatever thread delivers the callback. Only the WebView
                    // call is posted to the UI thread, because WebView methods must run there.
                    final String content = controller.templateData(url, value);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content)) {
                                loadWithData(webView, controller.getTemplateUrl(), content);
                            } else {
                                loadWithUrl(webView, url);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String reason) {
                    // A failed fetch still shows the page by loading its URL directly.
                    ThreadUtil.runOnUiThread(() -> loadWithUrl(webView, url));
                }
            });
        } else {
            loadWithUrl(webView, url);
        }
    }

    /**
     * Same flow as newTemplateLoad but with TemplateController, and it leaves the WebView settings
     * untouched.
     */
    private void oldTemplateLoad(final WebView webView, final String url, boolean preload, final PageLoadInterceptor interceptor) {

        final TemplateController controller = new TemplateController();
        controller.setInterceptor(interceptor);
        final DynamicCacheResolver resolver = DynamicCacheResolver.instance();
        if (resolver.exists(url)) {

            String content = controller.templateData(url, resolver.getCacheData(url));
            if (!TextUtils.isEmpty(content)) {
                loadWithData(webView, controller.getTemplateUrl(), content);
            } else {
                loadWithUrl(webView, url);
            }

        } else if (preload) {
            preload(url, 0, new IHtmlCallback() {
                @Override
                public void onSuccess(String value) {
                    final String content = controller.templateData(url, value);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content)) {
                                loadWithData(webView, controller.getTemplateUrl(), content);
                            } else {
                                loadWithUrl(webView, url);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String reason) {
                    ThreadUtil.runOnUiThread(() -> loadWithUrl(webView, url));
                }
            });
        } else {
            loadWithUrl(webView, url);
        }
    }


    /**
     * 缓存超时时间设置
     *
     * @param seconds seconds
     */
    public void cacheTimeout(int seconds) {
        // Writes a static field, so the new timeout applies to every later cache lookup, not just
        // this factory's.
        DynamicCacheResolver.CACHE_TIMEOUT = seconds;
    }

    /**
     * store
     */
    public void store() {
        // Each call starts its own named thread and returns at once, so the caller can't tell when
        // storing has finished.
        Thread cacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DynamicCacheResolver.instance().store();
            }
        });
        cacheThread.setName("qk_webview_cache_thread");
        cacheThread.start();
    }

    /**
     * clean
     */
    public void clean() {
        // Unlike store, cleaning runs on the caller's thread.
        DynamicCacheResolver.instance().clean();
    }


    /**
     * loadWithUrl
     *
     * @param webView WebView
     * @param url     url
     */
    public void loadWithUrl(WebView webView, String url) {
        Logger.d("loadWithUrl:" + url);
        webView.loadUrl(url);
    }

    /**
     * loadWithData
     *
     * @param webView WebView
     * @param url     url
     * @param data    data
     */
    public void loadWithData(WebView webView, String url, String data) {
        // Empty data leaves whatever the WebView is already showing.
        if (TextUtils.isEmpty(data)) {
            Logger.d("load data is null.");
            return;
        }

        // The MIME type comes from the base URL's extension. For ".../page.html" the extension
        // looked up is "html"; a URL with no extension gives an empty string to MimeUtils.
        String mimetype = MimeUtils.guessMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        Logger.d("loadWithData:" + url);
        // The HTML is declared in the platform default charset and passed an empty history URL.
        webView.loadDataWithBaseURL(url, data, mimetype, Charset.defaultCharset().name(), "");
    }


    private boolean isNormalUrl(String url) {

        boolean result = !TextUtils.isEmpty(url);
        if (result && !url.startsWith("http") && !url.startsWith("file")) {
            result = false;
        }

        if (!result) {
            Logger.d("url is not normal.");
        }

        return result;
    }
}
