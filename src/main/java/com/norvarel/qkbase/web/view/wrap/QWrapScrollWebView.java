/*
 * Extends QAppWebView into a web view that wraps the clients the host installs, registers a JS
 * bridge through a CallProxy, and forwards scroll, overscroll and touch events to a page listener
 * and an optional touch helper for nested scrolling. init builds the bridge package, extends the
 * user agent and registers the proxy. setWebViewClient and setWebChromeClient each keep one lazily
 * created wrapper and only swap its base client. The CustomWebViewClient from getWebViewClient
 * reads the outer view's injection flags, URL rewriter and interceptor list at event time, so
 * those setters also work after it exists. Resource requests go to registered interceptors first,
 * then to the H5 cache when its switch is on.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.IUrlReWriter;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.basic.OnReturnValue;
import com.norvarel.framework.web.bridge.basic.jspackage.BaseJsPackage;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.open.webcache.H5CacheInterceptor;
import com.norvarel.open.webcache.H5CacheManager;
import com.norvarel.open.webcache.report.H5LocalInjectSDK;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.JSCpSdk;
import com.norvarel.qkbase.web.view.JSLoanSdk;
import com.norvarel.qkbase.web.view.JSPerfSdk;
import com.norvarel.qkbase.web.view.WebUtils;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.UrlParams;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebClientWrapper;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.bridge.BridgeManager;
import com.norvarel.qukan.widgets.scrollerview.IDetailScrollView;
import com.norvarel.qukan.widgets.scrollerview.IDetailWebView;
import com.norvarel.qukan.widgets.scrollerview.helper.WebViewTouchHelper;
import com.norvarel.qukan.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class QWrapScrollWebView extends QAppWebView implements IWrapScrollWebView, IDetailWebView {
    /**
     * Switch key read once per CustomWebViewClient to decide whether the H5 cache serves requests
     * and H5LocalInjectSDK is injected.
     */
    public static final String KEY_WEB_CACHE = "web_cache_2";

    private AbsUrlRewriter customUrlRewriter;
    /**
     * Set by a touch move when no touch helper is attached; the next scroll change then also
     * reports its delta.
     */
    private boolean moveBySelf = false;
    private PageEventListener pageEventListener;
    /**
     * Queried in insertion order by CustomWebViewClient.intercept; the first non-null response
     * wins.
     */
    private List<IWebResourceInterceptor> mResourceInterceptorList = new ArrayList<>();
    /**
     * These three flags are read in onPageFinished, so a change applies to the next page that
     * finishes loading.
     */
    private boolean injectPerfJs;
    private boolean injectGameJs;
    private boolean injectLoanJs;
    private BaseJsPackage baseJsPackage;
    private IH5LocaleBridge h5LocaleBridge;

    private QTTWebViewClient qttWebViewClient;
    private QTTWebViewChromeClient qttWebChromeClient;
    private CallProxy callProxy;


    public QWrapScrollWebView(Context context) {
        super(context);
    }

    public QWrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initBizConfig(View view) {
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // callback() depends on this package, so init must run before any WebEvent is delivered.
        baseJsPackage = new BaseJsPackage(this) {
            @Override
            protected BaseBridgeManager<IJsPackage> createBridgeManager() {
                return new BridgeManager<>();
            }
        };
        // Called once here; each call appends the tokens again, so it must not be repeated on the
        // same settings.
        initUserAgent();

        CallProxy callProxy = getCallProxy();

        // Removes interface names the platform may have registered; a failure is only printed so
        // initialization continues.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        // Registers the proxy through super so the overridden addJavascriptInterface does not
        // offer the proxy to itself; scripts reach it as _dsbridge.
        super.addJavascriptInterface(callProxy, "_dsbridge");
    }

    /**
     * Lazily created so init and addJavascriptInterface share one proxy per view.
     */
    private CallProxy getCallProxy(){
        if (callProxy == null){
            callProxy = WebFactory.createCallProxy();
        }
        return callProxy;
    }

    private void initUserAgent() {
        String spender = getSettings().getUserAgentString();
        // A default agent string S becomes S, then qukan_android, then qukan_version_ followed by
        // the app version, separated by spaces.
        String append = spender + " qukan_android qukan_version_" + AppUtil.getAppVersion();
        getSettings().setUserAgentString(append);
        getSettings().setSavePassword(false);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (pageEventListener != null) {
            pageEventListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Created once; the anonymous subclass reads supportShowCustomView on each query, so
     * setSupportShowCustomView still takes effect later. The listener is copied at creation and
     * refreshed by setPageEventListener.
     */
    public final QTTWebViewChromeClient getQttWebChromeClient() {
        if (qttWebChromeClient == null) {
            qttWebChromeClient = new QTTWebViewChromeClient(this) {
                @Override
                protected boolean isSupportShowCustomView() {
                    return supportShowCustomView;
                }
            };
            qttWebChromeClient.setPageEventListener(pageEventListener);
        }
        return qttWebChromeClient;
    }

    /**
     * Lazily created so repeated setWebViewClient calls reuse one wrapper.
     */
    public QTTWebViewClient getQttWebViewClient(){
        if (qttWebViewClient == null){
            qttWebViewClient = new QTTWebViewClient();
            qttWebViewClient.setPageEventListener(pageEventListener);
        }
        return qttWebViewClient;
    }

    @Override
    public void setPageEventListener(PageEventListener listener) {
        // Also pushes the listener into wrappers that already exist; wrappers created later pick
        // it up in their getters.
        pageEventListener = listener;
        if (qttWebViewClient != null){
            qttWebViewClient.setPageEventListener(pageEventListener);
        }
        if (qttWebChromeClient != null){
            qttWebChromeClient.setPageEventListener(pageEventListener);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client becomes the base of the single wrapper, so a later call replaces the
        // previous base rather than stacking wrappers.
        QTTWebViewChromeClient qttWebChromeClient = getQttWebChromeClient();
        qttWebChromeClient.setBase(client);
        super.setWebChromeClient(qttWebChromeClient);
    }


    @Override
    public void setWebViewClient(WebViewClient client) {
        QTTWebViewClient qttWebViewClient = getQttWebViewClient();
        qttWebViewClient.setBase(client);
        super.setWebViewClient(qttWebViewClient);
    }

    /**
     * Returns a new wrapper bound to the current manager on every call.
     */
    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        return new WebChromeClientWrapper(wm);
    }

    /**
     * New on each call; each instance reads the cache switch when constructed.
     */
    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        return new CustomWebViewClient(this);
    }

    @Override
    public BaseWebViewManager getWebManager() {
        // The fallback manager is not stored, so each call while wm is null yields a different
        // instance.
        return wm == null ? new WebViewManagerWrapper() : wm;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object jsToNativeInterface, String name) {
        // The proxy gets the first chance; only when it declines is the object registered directly
        // on the WebView.
        if (!getCallProxy().addJavascriptInterface(jsToNativeInterface, name)){
            super.addJavascriptInterface(jsToNativeInterface, name);
        }
    }

    @Override
    public void setNeedInjectPerformanceJS(boolean need) {
        injectPerfJs = need;
    }

    @Override
    public void setNeedInjectGameJS(boolean need) {
        injectGameJs = need;
    }

    @Override
    public void setNeedInjectLoanJS(boolean need) {
        injectLoanJs = need;
    }

    /**
     * Defaults to true and is read lazily by the chrome client wrapper.
     */
    private boolean supportShowCustomView = true;

    @Override
    public void setSupportShowCustomView(boolean supportShowCustomView) {
        this.supportShowCustomView = supportShowCustomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Absolute positions are reported first; a touch-driven change adds a second call with the
        // delta, e.g. a move from y 100 to 130 also sends (0, 30, 0, 0).
        if (pageEventListener != null) {
            pageEventListener.onScrollChanged(l, t, oldl, oldt);
        }

        // The flag is cleared only when a listener exists; without one it stays set.
        if (moveBySelf) {
            if (pageEventListener != null) {
                pageEventListener.onScrollChanged(l - oldl, t - oldt, 0, 0);
                moveBySelf = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With a touch helper the WebView handles the event only if the helper returns true, and
        // moveBySelf is not set on this path.
        if (mHelper != null) {
            return mHelper.onTouchEvent(e) && super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            moveBySelf = true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setUrlRewriter(AbsUrlRewriter urlRewriter) {
        // Read on each navigation by CustomWebViewClient through its soft reference.
        customUrlRewriter = urlRewriter;
    }

    @Override
    public void hasJavascriptMethod(String name, final OnReturnValue<Boolean> retValue) {
        // Adapts the callback to the bridge's own callback type; the value is cast to Boolean and
        // dropped when no receiver is given.
        hasJavascriptMethod(name, (com.norvarel.qu.open.web.bridge.basic.OnReturnValue) pb -> {
            if (retValue != null) {
                retValue.onValue((Boolean) pb);
            }
        });
    }


    @Override
    public void callback(WebEvent event) {
        // Routes the event to the BridgeManager created in init.
        baseJsPackage.getBridgeManager().callback(event);
    }


    private class CustomWebViewClient extends WebClientWrapper {
        private static final String TAG = "CustomWebViewClient";
        /**
         * Once the referent is cleared, rewriting and resource interception defer to the defaults.
         */
        private SoftReference<QWrapScrollWebView> outObj;
        /**
         * Read once at construction, so switch changes affect only clients created afterwards.
         */
        private boolean isNewWebCache = false;
        /**
         * Replaced on each parseRequestParams call and returned by getRequestParams.
         */
        private BaseUrlParams urlParams;

        public CustomWebViewClient(QWrapScrollWebView webView) {
            super(webView.wm);
            outObj = new SoftReference<>(webView);
            isNewWebCache = WebUtils.isSwichOpen(KEY_WEB_CACHE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            H5CacheManager.get().checkH5Cache(view.getContext(), url);
            super.onPageStarted(view, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injection runs after the base handling in a fixed order: performance, game, loan,
            // then H5LocalInjectSDK when the cache switch is on and the manager is initialized.
            if (injectPerfJs) {
                JSPerfSdk.injectSDK(view);
            }
            if (injectGameJs) {
                JSCpSdk.injectSDK(view);
            }
            if (injectLoanJs) {
                JSLoanSdk.injectSDK(view);
            }
            if (isNewWebCache && H5CacheManager.isInitialized()) {
                H5LocalInjectSDK.injectHybirdSDK(view, url);
            }

        }

        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public BaseUrlParams parseRequestParams(String url) {
            // A new object is stored even for empty or opaque URLs, so getRequestParams never
            // returns an earlier page's values after a parse.
            urlParams = new UrlParams();
            //解析标题和 pageType
            if (TextUtils.isEmpty(url)) return urlParams;
            Uri uri = Uri.parse(url);
            // An opaque URI such as scheme:part has no query to read, so it is reported to crash
            // reporting and returned without url, title or pageType assigned.
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }

            urlParams.url = url;
            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected BaseUrlParams getRequestParams() {
            return urlParams;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Any exception, including one when no rewriter is set or the outer view is gone,
                // is logged and falls back to the base client.
                IUrlReWriter.LoadingStatus intercept = getRewriteManager().shouldInterceptUrl(url);

                switch (intercept) {
                    // Self loads the URL in this view and Open only consumes the navigation; any
                    // other status defers to the base client.
                    case Self:
                        view.loadUrl(url);
                        return true;
                    case Open:
                        return true;
                    default:
                }

            } catch (Exception e) {
                Logger.e(e);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        AbsUrlRewriter getRewriteManager() {
            QWrapScrollWebView qWrapperScrollWebView = null;
            if (outObj != null) {
                qWrapperScrollWebView = outObj.get();
            }

            return qWrapperScrollWebView == null ? null : qWrapperScrollWebView.customUrlRewriter;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This overload passes the method as lowercase get; the request overload below passes
            // the request's own method.
            WebResourceResponse intercept = intercept(view, url, "get");
            // Interceptors take priority; only when none answers does the H5 cache or the base
            // client handle the request.
            if (isNewWebCache && H5CacheManager.isInitialized()) {
                return intercept == null ? H5CacheInterceptor.intercept(view.getContext(), url) : intercept;
            } else {
                return intercept == null ? super.shouldInterceptRequest(view, url) : intercept;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse intercept = intercept(view, request.getUrl().toString(), request.getMethod());
            if (isNewWebCache && H5CacheManager.isInitialized()) {
                return intercept == null ? H5CacheInterceptor.intercept(view.getContext(), request.getUrl().toString()) : intercept;
            } else {
                return intercept == null ? super.shouldInterceptRequest(view, request) : intercept;
            }
        }

        /**
         * Stops at the first response. An exception from any interceptor ends the loop and yields
         * null, logged only in debug builds, so later interceptors are skipped.
         */
        WebResourceResponse intercept(WebView view, String url, String method) {
            QWrapScrollWebView qWrapperScrollWebView = null;
            if (outObj != null) {
                qWrapperScrollWebView = outObj.get();
            }
            if (qWrapperScrollWebView == null) return null;

            List<IWebResourceInterceptor> mList = qWrapperScrollWebView.mResourceInterceptorList;
            if (mList.isEmpty()) {
                return null;
            }

            try {
                for (IWebResourceInterceptor interceptor : mList) {
                    WebResourceResponse resourceResponse = interceptor.intercept(view, url, method);
                    if (resourceResponse != null) {
                        return resourceResponse;
                    }
                }
            } catch (Exception e) {
                if (App.debug)
                    Log.e(TAG, "intercept: ", e);
            }

            return null;
        }

    }

    @Override
    public void addResInterceptor(IWebResourceInterceptor interceptor) {
        // No duplicate check; an interceptor added twice is queried twice.
        mResourceInterceptorList.add(interceptor);
    }

    public void removeResInterceptor(IWebResourceInterceptor interceptor) {
        // Removes one occurrence only.
        mResourceInterceptorList.remove(interceptor);
    }

    @Override
    public boolean containsInterceptor(IWebResourceInterceptor interceptor) {
        return mResourceInterceptorList.contains(interceptor);
    }

    @Override
    public void addJSCallback(View view) {
        // The bridge is built once from the first view given; later calls reuse it even for
        // another view, and each call adds it to the list service again.
        if (h5LocaleBridge == null) {
            h5LocaleBridge = QKServiceManager.get(IBridgeFactoryService.class).createH5LocalBridge(view);
        }
        QKServiceManager.get(IH5LocaleBridgeList.class).addBridge(h5LocaleBridge);
    }


    private WebViewTouchHelper mHelper;

    @Override
    public void setScrollView(IDetailScrollView detailScrollView, GestureDetector gestureDetector) {
        // Once set, onTouchEvent and overScrollBy delegate to this helper.
        mHelper = new WebViewTouchHelper(detailScrollView, this, gestureDetector);
    }

    @Override
    public void customScrollBy(int dx) {
        // The dx argument scrolls vertically; the horizontal offset is always 0.
        scrollBy(0, dx);
    }

    @Override
    public void customScrollTo(int dx) {
        scrollTo(0, dx);
    }

    @Override
    public void startFling(int velocityY) {
        flingScroll(0, velocityY);
    }

    @Override
    public int customGetContentHeight() {
        // Converts content height to pixels with the current scale, e.g. 2000 at scale 1.5 gives
        // 3000; the cast drops fractions.
        return (int) (getContentHeight() * getScale());
    }

    @Override
    public int customGetWebScrollY() {
        return getScrollY();
    }

    @Override
    public int customComputeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    private OnScrollBarShowListener mScrollBarShowListener;

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener listener) {
        mScrollBarShowListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean retValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        // Called on every overScrollBy, not only when the view passes its range.
        if (mScrollBarShowListener != null) {
            mScrollBarShowListener.onShow();
        }

        if (mHelper != null) {
            // The helper receives only the vertical values; super's result is returned unchanged.
            mHelper.overScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }

        return retValue;
    }

    @Override
    public void evaluateJavascript(String script) {
        // Exceptions are logged and printed instead of reaching the caller.
        try {
            super.evaluateJavascript(script);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
            e.printStackTrace();
        }

    }
}
