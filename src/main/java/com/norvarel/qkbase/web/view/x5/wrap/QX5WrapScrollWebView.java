/*
 * Hosts web pages on the X5 engine and puts its own wrapper in front of the chrome and page
 * clients that callers set, so that one PageEventListener reaches both. init applies a full-screen
 * video parameter, builds the JS bridge package, extends the user agent and registers a call proxy
 * under "_dsbridge". Resource requests go first to the registered interceptors in list order, then
 * to the H5 cache when it is initialized, and otherwise to the default handling. When a page
 * finishes, optional SDK scripts are injected according to flags. After setScrollView, touch and
 * over-scroll events also pass through a WebViewTouchHelper, which coordinates this view with an
 * outer detail scroll view.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.bridge.basic.OnReturnValue;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.framework.x5.base.AbsUrlRewriter;
import com.norvarel.framework.x5.base.PageEventListener;
import com.norvarel.framework.x5.bridge.BaseBridgeManager;
import com.norvarel.framework.x5.bridge.base.jspackage.BaseJsPackage;
import com.norvarel.framework.x5.bridge.base.jspackage.IJsPackage;
import com.norvarel.open.webcache.H5CacheInterceptor;
import com.norvarel.open.webcache.H5CacheManager;
import com.norvarel.open.webcache.report.H5LocalInjectSDK;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.JSCpSdk;
import com.norvarel.qkbase.web.view.JSLoanSdk;
import com.norvarel.qkbase.web.view.JSPerfSdk;
import com.norvarel.qkbase.web.view.wrap.WebFactory;
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qu.open.web.qruntime.X5UrlParams;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebChromeClientWrapper;
import com.norvarel.framework.x5.base.BaseUrlParams;
import com.norvarel.framework.x5.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.widgets.scrollerview.IDetailScrollView;
import com.norvarel.qukan.widgets.scrollerview.IDetailWebView;
import com.norvarel.qukan.widgets.scrollerview.helper.WebViewTouchHelper;
import com.norvarel.qukan.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class QX5WrapScrollWebView extends QAppX5WebView implements IX5WrapScrollWebView, IDetailWebView {
    public static Boolean webLoadAb;
    private QTTX5WebViewChromeClient qttWebChromeClient;
    private QTTX5WebViewClient qttWebViewClient;
    private PageEventListener pageEventListener;
    private AbsUrlRewriter customUrlRewriter;
    private BaseJsPackage baseJsPackage;
    private CallProxy callProxy;
    private boolean injectPerfJs;
    private boolean injectGameJs;
    private boolean injectLoanJs;
    /**
     * Defaults to true. The chrome wrapper reads this field on every isSupportShowCustomView call,
     * so changes take effect even after that wrapper exists.
     */
    private boolean supportShowCustomView = true;
    private IH5LocaleBridge h5LocaleBridge;
    /**
     * Stays null until setScrollView runs. While it is null, onTouchEvent uses the moveBySelf path
     * instead.
     */
    private WebViewTouchHelper mHelper;

    /**
     * Kept in insertion order and without de-duplication. The first interceptor that returns a
     * non-null response wins, and remove drops only the first matching entry.
     */
    private List<WebResourceInterceptor> mResourceInterceptorList = new ArrayList<>();

    public QX5WrapScrollWebView(Context ct) {
        super(ct);
    }

    public QX5WrapScrollWebView(Context ct, AttributeSet attrs) {
        super(ct, attrs);
    }

    @Override
    public void init(Context context) {
        // super.init runs first so the settings and the X5 extension exist before the steps below
        // use them.
        super.init(context);
        blockX5FullScreenHandler();
        baseJsPackage = new BaseJsPackage(this) {
            @Override
            protected BaseBridgeManager<IJsPackage> createBridgeManager() {
                BaseBridgeContext baseBridgeContext = new BaseBridgeContext();
                return new BaseBridgeManager<IJsPackage>(this, baseBridgeContext);
            }
        };
        initUserAgent();
        // This calls the superclass method directly and so skips this class's override, which
        // would route the object through the call proxy. The proxy itself is registered with the
        // engine instead.
        super.addJavascriptInterface(getCallProxy(), "_dsbridge");
    }

    @Override
    public void initBizConfig(View mContentView) {

    }

    /**
     * Created lazily and cached. init creates it, and every later addJavascriptInterface call asks
     * the same instance.
     */
    private CallProxy getCallProxy() {
        if (callProxy == null) {
            callProxy = WebFactory.createCallProxy();
        }
        return callProxy;
    }

    /**
     * Appends a space, the app tag and a version tag taken from AppUtil.getAppVersion to the
     * engine's default user agent. The original string is kept as the prefix, so servers still see
     * the engine's own tokens.
     */
    private void initUserAgent() {
        String originUA = this.getSettings().getUserAgentString();
        StringBuilder builder = new StringBuilder();
        builder.append("qukan_android").append(" ");
        builder.append("qukan_version_").append(AppUtil.getAppVersion());
        originUA = originUA + " " + builder.toString();
        this.getSettings().setUserAgentString(originUA);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The default over-scroll handling runs first, and only then is the listener told, so it
        // sees the updated state.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (pageEventListener != null) {
            pageEventListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Built once. The listener is copied in when the wrapper is created, while
     * supportShowCustomView is read live through the anonymous override.
     */
    public final QTTX5WebViewChromeClient getQttWebChromeClient() {
        if (qttWebChromeClient == null) {
            qttWebChromeClient = new QTTX5WebViewChromeClient(this) {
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
     * Built once and handed the current listener. setPageEventListener keeps it in step
     * afterwards.
     */
    public QTTX5WebViewClient getQttWebViewClient() {
        if (qttWebViewClient == null) {
            qttWebViewClient = new QTTX5WebViewClient();
            qttWebViewClient.setPageEventListener(pageEventListener);
        }
        return qttWebViewClient;
    }

    @Override
    public void setPageEventListener(PageEventListener pageEventListener) {
        // The listener is stored for wrappers not yet created and pushed to those that already
        // exist. Because of this, setPageEventListener and setWebChromeClient/setWebViewClient can
        // be called in either order.
        this.pageEventListener = pageEventListener;
        if (qttWebViewClient != null) {
            qttWebViewClient.setPageEventListener(pageEventListener);
        }
        if (qttWebChromeClient != null) {
            qttWebChromeClient.setPageEventListener(pageEventListener);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client becomes the base of the single cached wrapper, and the engine only
        // ever receives that wrapper. A second call replaces the base without creating a new
        // wrapper.
        QTTX5WebViewChromeClient qttWebChromeClient = getQttWebChromeClient();
        qttWebChromeClient.setBase(client);
        super.setWebChromeClient(qttWebChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        QTTX5WebViewClient qttWebViewClient = getQttWebViewClient();
        qttWebViewClient.setBase(client);
        super.setWebViewClient(qttWebViewClient);
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        // Each call returns a new wrapper instance rather than the cached qttWebChromeClient.
        return new X5WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        // Each call builds a new CustomWebViewClient, and each one keeps its own parsed URL state.
        return new CustomWebViewClient(this);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The call proxy gets the first chance to take the object. Only when it returns false is
        // the object registered with the engine as a plain interface.
        if (!getCallProxy().addJavascriptInterface(object, name)) {
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * 通过 X5 扩展设置视频参数 standardFullScreen
     */
    private void blockX5FullScreenHandler() {
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        // When getX5WebViewExtension returns null, the video parameter is silently not applied.
        IX5WebViewExtension x5WebViewExtension = getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    public void setNeedInjectPerformanceJS(boolean injectPerfJs) {
        // These flags are read in onPageFinished, so they only affect pages that finish after the
        // call.
        this.injectPerfJs = injectPerfJs;
    }

    @Override
    public void setNeedInjectGameJS(boolean need) {
        injectGameJs = need;
    }

    @Override
    public void setNeedInjectLoanJS(boolean need) {
        injectLoanJs = need;
    }

    @Override
    public void setSupportShowCustomView(boolean supportShowCustomView) {
        this.supportShowCustomView = supportShowCustomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener first receives the absolute positions.
        if (pageEventListener != null) {
            pageEventListener.onScrollChanged(l, t, oldl, oldt);
        }
        // After a finger move, the listener also gets the delta in the first two arguments. For
        // example, oldt 100 and t 130 produce onScrollChanged(0, 30, 0, 0). The flag is then
        // cleared, so only the first scroll after a move reports a delta.
        if(moveBySelf && pageEventListener != null){
            pageEventListener.onScrollChanged(l - oldl,t-oldt,0,0);
            moveBySelf = false;
        }
    }

    /**
     * Only ever set while mHelper is null.
     */
    private boolean moveBySelf = false;//全局标志，判断是否是手指滑动类型的触摸

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //判断是否为手指滑动触发的滚动
        if (mHelper != null) {
            // The helper always sees the event first. Because of the short-circuit &&,
            // super.onTouchEvent runs only when the helper returns true; otherwise the WebView
            // never receives the event and false is returned.
            boolean helperResult = mHelper.onTouchEvent(ev);
            return helperResult && super.onTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                moveBySelf = true;
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setUrlRewriter(AbsUrlRewriter rewriter) {
        // CustomWebViewClient reads this field on each navigation through its soft reference, so a
        // new rewriter applies right away.
        this.customUrlRewriter = rewriter;
    }

    @Override
    public void hasJavascriptMethod(String methodName, final OnReturnValue<Boolean> value) {
        // Adapts the framework callback type to the engine package's type by delegating to the
        // other overload. A null callback means the result is simply dropped.
        hasJavascriptMethod(methodName, new com.norvarel.qu.open.web.bridge.basic.OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean rs) {
                if(value != null) {
                    value.onValue(rs);
                }
            }
        });
    }

    @Override
    public void callback(WebEvent event) {
        // baseJsPackage is assigned in init, so a call before init throws NullPointerException.
        baseJsPackage.getBridgeManager().callback(event);
    }

    public void addResInterceptor(WebResourceInterceptor interceptor) {
        mResourceInterceptorList.add(interceptor);
    }

    public void removeResInterceptor(WebResourceInterceptor interceptor) {
        mResourceInterceptorList.remove(interceptor);
    }

    public boolean containsInterceptor(WebResourceInterceptor interceptor) {
        return mResourceInterceptorList.contains(interceptor);
    }

    @Override
    public void addJSCallback(View webView) {
        // The bridge is created only once, so the webView argument matters only on the first call.
        // addBridge still runs on every call with that same instance.
        if (h5LocaleBridge ==null){
            h5LocaleBridge = QKServiceManager.get(IBridgeFactoryService.class).createH5LocalBridge(webView);
        }
        QKServiceManager.get(IH5LocaleBridgeList.class).addBridge(h5LocaleBridge);

    }

    /**
     * Returning null passes the request on to the next interceptor, and then to the cache or
     * default handling.
     */
    public interface WebResourceInterceptor {
        @Nullable
        WebResourceResponse intercept(WebView view, String url, String method);
    }

    /**
     * Holds the outer view only through a SoftReference. If the reference is cleared, the rewriter
     * and interceptor lookups return null and the default paths run.
     */
    private class CustomWebViewClient extends BaseWebViewClientWrapper {

        private static final String TAG = "CustomWebViewClient";
        private String startUrl;
        private boolean errorReported;
        /**
         * Replaced on every parseRequestParams call; getRequestParams returns the latest value.
         */
        private X5UrlParams urlParams;
        private SoftReference<QX5WrapScrollWebView> outObj;

        public CustomWebViewClient(QX5WrapScrollWebView obj) {
            super(obj.wm);
            this.outObj = new SoftReference<>(obj);
        }

        @Override
        protected BaseUrlParams parseRequestParams(String url) {
            urlParams = new X5UrlParams();
            urlParams.url = url;
            if (TextUtils.isEmpty(url)) {
                return urlParams;
            }
            Uri parsedUri = Uri.parse(url);
            // Uri.getQueryParameter throws on opaque URIs such as "mailto:a". Such URLs are
            // reported to the crash reporter and returned with only the url set.
            if (parsedUri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }
            urlParams.title = parsedUri.getQueryParameter("title");
            urlParams.pageType = parsedUri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected BaseUrlParams getRequestParams() {
            return urlParams;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                AbsUrlRewriter rewriteManager = getRewriteManager();
                if (rewriteManager != null) {
                    // Open returns true without loading anything here, and Self loads the URL in
                    // this view. Any other status, a missing rewriter or a thrown exception falls
                    // through to the base wrapper.
                    AbsUrlRewriter.LoadingStatus status = rewriteManager.shouldInterceptUrl(url);
                    switch (status) {
                        case Open:
                            return true;
                        case Self:
                            webView.loadUrl(url);
                            return true;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        private AbsUrlRewriter getRewriteManager() {
            if (outObj != null) {
                QX5WrapScrollWebView web = outObj.get();
                if (web != null) {
                    return web.customUrlRewriter;
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Custom interceptors run first. This legacy overload has no method information and
            // passes "get".
            WebResourceResponse response = intercept(view, url, "get");

            // A cache hit or miss is decided by H5CacheInterceptor only when the cache manager is
            // initialized; otherwise the base wrapper decides.
            if (H5CacheManager.isInitialized()) {
                return response != null ? response : H5CacheInterceptor.interceptX5(view.getContext(), url);
            } else {
                return response != null ? response : super.shouldInterceptRequest(view, url);
            }
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same order as the URL-only overload, but the request's real HTTP method is passed to
            // the interceptors.
            WebResourceResponse response = intercept(view, request.getUrl().toString(), request.getMethod());

            if (H5CacheManager.isInitialized()) {
                return response != null ? response : H5CacheInterceptor.interceptX5(view.getContext(), request.getUrl().toString());
            } else {
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }
        }

        WebResourceResponse intercept(WebView view, String url, String method) {
            if (outObj != null) {
                QX5WrapScrollWebView web = outObj.get();
                if (web != null) {
                    List<WebResourceInterceptor> interceptorList = web.mResourceInterceptorList;
                    if (interceptorList.isEmpty()) {
                        return null;
                    }
                    // An exception from any interceptor ends the whole loop and returns null, so
                    // the interceptors after it are skipped for that request. It is logged only in
                    // debug builds.
                    try {
                        for (WebResourceInterceptor interceptor : interceptorList) {
                            WebResourceResponse response = interceptor.intercept(view, url, method);
                            if (response != null) {
                                return response;
                            }
                        }
                    } catch (Exception e) {
                        if (App.debug) {
                            Log.e(TAG, "intercept: ", e);
                        }
                    }

                    return null;
                }
            }
            return null;
        }


        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The per-page state is reset before the cache check and the base handling, so each
            // navigation starts clean.
            startUrl = url;
            errorReported = false;

            H5CacheManager.get().checkH5Cache(webView.getContext(), url);
            super.onPageStarted(webView, url, favicon);

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Injection happens after the base handling. Each flag is checked on its own, in the
            // order perf, game, loan, and then the hybrid SDK when the cache is initialized.
            super.onPageFinished(webView, url);
            if (injectPerfJs) {
                JSPerfSdk.injectSDK(webView);
            }
            if (injectGameJs) {
                JSCpSdk.injectSDK(webView);
            }
            if (injectLoanJs) {
                JSLoanSdk.injectSDK(webView);
            }
            if (H5CacheManager.isInitialized()) {
                H5LocalInjectSDK.injectHybirdSDKX5(webView, url);
            }
        }
    }

    private OnScrollBarShowListener mScrollBarShowListener;

    @Override
    public void setScrollView(IDetailScrollView scrollView, GestureDetector mGestureDetector) {
        // From now on, onTouchEvent and overScrollBy route through this helper, and moveBySelf is
        // no longer set.
        mHelper = new WebViewTouchHelper(scrollView, this, mGestureDetector);

    }

    @Override
    public void customScrollBy(int dy) {
        scrollBy(0, dy);
    }

    @Override
    public void customScrollTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public void startFling(int velocityY) {
        flingScroll(0, velocityY);
    }

    @Override
    public int customGetContentHeight() {
        // The unscaled content height is multiplied by the current zoom and truncated toward zero.
        // For example, 1000 × 1.5 gives 1500, and 333 × 1.5 gives 499.
        float contentHeight = getContentHeight();
        float scale = getScale();
        return (int) (contentHeight * scale);
    }

    @Override
    public int customGetWebScrollY() {
        return getScrollY();
    }

    @Override
    public int customComputeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener mScrollBarShowListener) {
        this.mScrollBarShowListener = mScrollBarShowListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The default result is computed first and returned unchanged. The listener and the helper
        // only observe the call.
        boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (mScrollBarShowListener != null) {
            // Fires on every overScrollBy call, whether or not it clamps. The helper receives only
            // the vertical values.
            mScrollBarShowListener.onShow();
        }
        if (mHelper != null) {
            mHelper.overScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return result;
    }

    @Override
    public void evaluateJavascript(String script) {
        // Script failures are logged and swallowed, so callers never see an exception.
        try {
            super.evaluateJavascript(script);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
