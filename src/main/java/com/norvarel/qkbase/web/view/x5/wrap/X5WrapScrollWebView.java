/*
 * Wraps an X5 WebView so that a detail page's outer scroll container can drive its scrolling. It
 * also chooses which JS SDKs to inject, filters resource requests and parses URL parameters. Both
 * constructors call init(), which installs a chrome client and a CustomWebViewClient and sends
 * video parameters to the X5 extension. Touch and over-scroll events go to a WebViewTouchHelper
 * once setScrollView has supplied one; until then, a move gesture lets the next scroll change be
 * reported to the page event listener. Page loads read the injection flags and the list of
 * resource interceptors from this view.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.framework.x5.base.AbsUrlRewriter;
import com.norvarel.framework.x5.base.BaseUrlParams;
import com.norvarel.framework.x5.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.x5.base.BaseWebView;
import com.norvarel.framework.x5.base.BaseWebViewClientWrapper;
import com.norvarel.framework.x5.base.BaseWebViewManager;
import com.norvarel.open.webcache.H5CacheInterceptor;
import com.norvarel.open.webcache.H5CacheManager;
import com.norvarel.open.webcache.report.H5LocalInjectSDK;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.JSCpSdk;
import com.norvarel.qkbase.web.view.JSLoanSdk;
import com.norvarel.qkbase.web.view.JSPerfSdk;
import com.norvarel.qkbase.web.view.wrap.WebFactory;
import com.norvarel.qkbase.web.view.x5.X5WebUrlParams;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.ui.common.MsgUtils;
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class X5WrapScrollWebView extends BaseWebView implements IX5WrapScrollWebView, IDetailWebView {

    // moving by itSelf is true
    private boolean moveBySelf = false;
    /**
     * Null until setScrollView runs; while null, onTouchEvent marks moves itself and overScrollBy
     * skips the helper.
     */
    private WebViewTouchHelper mHelper;
    /**
     * Checked in insertion order by CustomWebViewClient.intercept; the first non-null response
     * wins, so an interceptor added earlier takes priority.
     */
    private List<WebResourceInterceptor> mResourceInterceptorList = new ArrayList<>();
    /**
     * Read in onPageFinished on every load, so a flag changed between loads applies from the next
     * finished page.
     */
    private boolean injectLoanJs, injectGameJs, injectPerfJs;
    private boolean supportShowCustomView = true;
    private boolean isDetail = false;
    private OnScrollBarShowListener mScrollBarShowListener;
    private IH5LocaleBridge h5LocaleBridge;
    /**
     * Reached by CustomWebViewClient.getRewriteManager through its soft reference; null means that
     * method returns null too.
     */
    private AbsUrlRewriter customUrlRewriter;

    public X5WrapScrollWebView(Context context) {
        super(context);
        init();
    }

    public X5WrapScrollWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public static boolean isWebLoadAb() {
        return WebFactory.isWebLoadAb();
    }

    /**
     * Both constructors run this, so each instance gets its own client pair built by the
     * overridable getters below.
     */
    private void init() {
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
        blockX5FullScreenHandler();
    }

    /**
     * 禁用视频全屏逻辑
     */
    private void blockX5FullScreenHandler() {
        // The bundle carries one flag, standardFullScreen = true, and is only sent if the X5
        // extension object exists.
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        IX5WebViewExtension x5WebViewExtension = getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    public void setNeedInjectPerformanceJS(boolean needInjectPerformanceJS) {
        injectPerfJs = needInjectPerformanceJS;
    }

    @Override
    public void setNeedInjectGameJS(boolean needInjectGameJS) {
        injectGameJs = needInjectGameJS;
    }

    @Override
    public void setNeedInjectLoanJS(boolean needInjectLoanJS) {
        injectLoanJs = needInjectLoanJS;
    }

    @Override
    public void setSupportShowCustomView(boolean supportShowCustomView) {
        this.supportShowCustomView = supportShowCustomView;
    }

    /**
     * 监听由webview自身滑动导致的偏移
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards only the first scroll change after a touch move seen without a helper, then
        // clears the flag so later scrolls from flinging or scripts are not reported; for example
        // t=120 and oldt=100 reports a dy of 20.
        if (moveBySelf && getPageEventListener() != null) {
            getPageEventListener().onScrollChanged(l - oldl, t - oldt, 0, 0);
            moveBySelf = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHelper != null) {
            // If the helper returns false, the && short-circuits, so the WebView itself never
            // receives the event.
            return mHelper.onTouchEvent(ev) && super.onTouchEvent(ev);
        } else {
            // Only ACTION_MOVE arms moveBySelf; down and up events leave it unchanged.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                moveBySelf = true;
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setUrlRewriter(AbsUrlRewriter customUrlRewriter) {
        this.customUrlRewriter = customUrlRewriter;
    }

    @Override
    public void callback(WebEvent event) {
        getBridgeManager().callback(event);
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

    public interface WebResourceInterceptor {

        @Nullable
        WebResourceResponse intercept(WebView view, String url, String method);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // The override reads the field each time it is asked, so setSupportShowCustomView still
        // takes effect after init has installed the client.
        return new BaseWebChromeClientWrapper(wm) {
            @Override
            public boolean isSupportShowCustomView() {
                return supportShowCustomView;
            }
        };
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new CustomWebViewClient(this);
    }

    @Override
    public void addJSCallback(View contextView) {
        // The bridge is created once and reused; every call, including the first, passes that same
        // instance to addBridge.
        if (h5LocaleBridge == null) {
            h5LocaleBridge = QKServiceManager.get(IBridgeFactoryService.class).createH5LocalBridge(contextView);
        }
        QKServiceManager.get(IH5LocaleBridgeList.class).addBridge(h5LocaleBridge);
    }

    @Override
    public void initBizConfig(View contextView) {

    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    @Override
    public void setScrollView(IDetailScrollView scrollView,
                              GestureDetector mGestureDetector) {
        // Replaces any earlier helper; from now on touch events go through the helper and
        // moveBySelf is no longer set here.
        mHelper = new WebViewTouchHelper(scrollView, this, mGestureDetector);
    }

    @Override
    public void customScrollBy(int moveY) {
        // Scrolling is vertical only; the x offset is always 0.
        scrollBy(0, moveY);
    }

    @Override
    public void customScrollTo(int position) {
        scrollTo(0, position);
    }

    @Override
    public void startFling(int velocityY) {
        flingScroll(0, velocityY);
    }

    @Override
    public int customGetContentHeight() {
        // Turns the content height into scaled pixels, for example 2000 at scale 1.5 gives 3000;
        // the cast drops any fraction.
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

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener scrollBarShowListener) {
        mScrollBarShowListener = scrollBarShowListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // The super call runs first, and its result is returned unchanged whatever the listener
        // and helper do.
        boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        // Fires on every over-scroll call, whether or not the edge was actually passed.
        if (mScrollBarShowListener != null)
            mScrollBarShowListener.onShow();

        if (mHelper != null)
            mHelper.overScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);

        return result;
    }

    @Override
    public void evaluateJavascript(String script) {
        try {
            // Any exception from the script call is logged and swallowed, so callers get no
            // failure signal.
            super.evaluateJavascript(script);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private class CustomWebViewClient extends BaseWebViewClientWrapper {
        public static final String MIME_JAVASCRIPT = "application/javascript";
        public static final String MIME_CSS = "text/css";
        private static final String TAG = "CustomWebViewClient";
        /**
         * Each access through get() can return null, in which case getRewriteManager and intercept
         * both return null.
         */
        private SoftReference<X5WrapScrollWebView> outObj;

        /**
         * Holds the last parsed URL's parameters; getRequestParams returns whatever
         * parseRequestParams stored most recently.
         */
        private X5WebUrlParams urlParams;

        public CustomWebViewClient(X5WrapScrollWebView out) {
            super(out.wm);
            outObj = new SoftReference<>(out);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The cache check runs before the base class handles page start.
            H5CacheManager.get().checkH5Cache(view.getContext(), url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each enabled SDK is injected after the base class finishes, in the fixed order perf,
            // game, loan.
            if (injectPerfJs) {
                JSPerfSdk.injectSDK(view);
            }
            if (injectGameJs) {
                JSCpSdk.injectSDK(view);
            }
            if (injectLoanJs) {
                JSLoanSdk.injectSDK(view);
            }

            if (H5CacheManager.isInitialized()) {
                H5LocalInjectSDK.injectHybirdSDKX5(view, url);
            }
        }


        @Override
        protected BaseUrlParams parseRequestParams(String url) {
            // The params object is stored before validation, so an empty or opaque URL still
            // replaces the previous params, only with no title or pageType.
            urlParams = new X5WebUrlParams(url);
            if (TextUtils.isEmpty(url)) {
                return urlParams;
            }
            Uri uri = Uri.parse(url);
            // An opaque URL such as tel:123 has no query to read, so it is reported to the crash
            // reporter and returned without query fields.
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }
            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected BaseUrlParams getRequestParams() {
            return urlParams;
        }

        @Override
        protected AbsUrlRewriter getRewriteManager() {
            if (outObj != null) {
                X5WrapScrollWebView x5WrapScrollWebView = outObj.get();
                return x5WrapScrollWebView != null ? x5WrapScrollWebView.customUrlRewriter : null;
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Precedence is: registered interceptors first, then the H5 cache interceptor when the
            // cache is initialized, and otherwise the base class; with the cache initialized, the
            // base implementation is never consulted.
            WebResourceResponse response = intercept(view, url, "get");
            if (H5CacheManager.isInitialized()) {
                return response == null ? H5CacheInterceptor.interceptX5(view.getContext(), url) : response;
            } else {
                return response == null ? super.shouldInterceptRequest(view, url) : response;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Unlike the string overload, which always passes "get", this one passes the request's
            // real method to the interceptors.
            WebResourceResponse response = intercept(view, request.getUrl().toString(), request.getMethod());
            if (H5CacheManager.isInitialized()) {
                return response == null ? H5CacheInterceptor.interceptX5(view.getContext(), request.getUrl().toString()) : response;
            } else {
                return response == null ? super.shouldInterceptRequest(view, request) : response;
            }
        }

        // 先交给已注册的拦截器处理，都未处理时返回 null
        WebResourceResponse intercept(WebView view, String url, String method) {
            if (outObj != null) {
                X5WrapScrollWebView x5WrapScrollWebView = outObj.get();
                if (x5WrapScrollWebView != null) {
                    List<WebResourceInterceptor> resInterceptorList = x5WrapScrollWebView.mResourceInterceptorList;
                    // Returns early for an empty list without entering the loop.
                    if (resInterceptorList.isEmpty()) {
                        return null;
                    }
                    // The try wraps the whole loop, so one interceptor throwing skips every later
                    // one and null is returned; the error is logged only in debug builds.
                    try {
                        for (WebResourceInterceptor interceptor : resInterceptorList) {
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
                }
            }
            return null;
        }
    }

    /**
     * Adjusts the settings produced by BaseWebViewManager.initWebSetting.
     */
    private static class CusWebViewManager extends BaseWebViewManager {

        @Override
        public WebSettings initWebSetting() {
            WebSettings settings = super.initWebSetting();
            // A null settings object only shows a toast to the user; null is still returned to the
            // caller.
            if (settings == null) {
                MsgUtils.showToast(getActivity(), "发生了一些错误，部分功能不可用，建议重启当前页面！");
            } else {
                // 设置 允许webview 调试
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Content debugging follows QkAppProps.getSetTestHost() and is set only on
                    // KitKat or later.
                    WebView.setWebContentsDebuggingEnabled(QkAppProps.getSetTestHost());
                }
            }
            return settings;
        }
    }
}
