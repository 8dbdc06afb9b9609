/*
 * A web view that sits inside a detail scroll container and adds request interception, optional
 * script injection and custom web settings on top of its base class. Each call to getWebViewClient
 * builds a new CustomWebViewClient. For every request it tries the registered interceptors first,
 * then the H5 cache when both the switch and the cache manager allow it, and otherwise the default
 * handling. The injection flags are read each time a page finishes loading. Once setScrollView has
 * supplied a WebViewTouchHelper, touches and overscroll go through it. Without a helper, a move
 * gesture makes the next scroll change get reported to the page event listener.
 */
package com.norvarel.qkbase.web.view.wrap;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;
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
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.QKWebView;
import com.norvarel.qukan.web.basic.WebChromeClientWrapper;
import com.norvarel.qukan.widgets.scrollerview.IDetailScrollView;
import com.norvarel.qukan.widgets.scrollerview.IDetailWebView;
import com.norvarel.qukan.widgets.scrollerview.helper.WebViewTouchHelper;
import com.norvarel.qukan.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WrapScrollWebView extends QKWebView implements IWrapScrollWebView, IDetailWebView {

    /**
     * Switch key that CustomWebViewClient checks once, in its constructor, through
     * WebUtils.isSwichOpen.
     */
    public static final String KEY_WEB_CACHE = "web_cache_2";

    /**
     * The three injection flags are read in CustomWebViewClient.onPageFinished, so a change
     * applies from the next finished page onward.
     */
    private boolean injectPerfJs;
    private boolean injectGameJs;
    private boolean injectLoanJs;
    /**
     * Notified on every overScrollBy call, whatever super returned.
     */
    private OnScrollBarShowListener mScrollBarShowListener;
    /**
     * Null until setScrollView is called. Once set, it changes how onTouchEvent works and receives
     * the vertical overscroll values.
     */
    private WebViewTouchHelper mHelper;

    @Override
    public void setNeedInjectPerformanceJS(boolean inject) {
        injectPerfJs = inject;
    }

    @Override
    public void initBizConfig(View rootView) {

    }

    @Override
    public void setNeedInjectGameJS(boolean inject) {
        injectGameJs = inject;
    }


    @Override
    public void setNeedInjectLoanJS(boolean inject) {
        injectLoanJs = inject;
    }

    public WrapScrollWebView(Context context) {
        super(context);
        init();
    }

    public WrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Set only on ACTION_MOVE in the path with no helper. The next onScrollChanged reads it and
     * clears it.
     */
    private boolean moveBySelf = false;

    /**
     * The chrome client reads this field each time it is asked, so setting it after
     * getWebChromeClient still takes effect.
     */
    private boolean supportShowCustomView = true;

    @Override
    public void setSupportShowCustomView(boolean supportShowCustomView) {
        this.supportShowCustomView = supportShowCustomView;
    }

    private void init() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Sends only the change in position. For example, scrolling from t=100 to t=130 reports
        // dy=30. The last two arguments are always 0.
        if (moveBySelf && getPageEventListener() != null) {
            getPageEventListener().onScrollChanged(l - oldl, t - oldt, 0, 0);
            moveBySelf = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With a helper, super.onTouchEvent runs only when the helper returns true, because of the
        // short-circuit &&. moveBySelf is never set on this path, so onScrollChanged reports
        // nothing.
        if (mHelper != null) {
            boolean handled = mHelper.onTouchEvent(ev);
            return handled && super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveBySelf = true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Kept in insertion order, and intercept returns the first non-null response. add does no
     * duplicate check, and ArrayList.remove(Object) drops only the first match.
     */
    private List<IWebResourceInterceptor> mResourceInterceptorList = new ArrayList<>();

    @Override
    public BaseWebViewManager getWebManager() {
        // When wm is null, a new CusWebViewManager is built on every call and never stored.
        return wm == null ? new CusWebViewManager() : wm;
    }

    private static class CusWebViewManager extends BaseWebViewManager {
        @Override
        public WebSettings initWebSetting() {
            WebSettings settings = super.initWebSetting();
            // If the base settings are null, the user sees a toast and null is returned without
            // touching the debugging flag.
            if (settings == null) {
                MsgUtils.showToast(getActivity(), "发生了一些错误，部分功能不可用，建议重启当前页面！");
                return settings;
            }
            // WebView.setWebContentsDebuggingEnabled exists only from KITKAT. Debugging is turned
            // on only when QkAppProps.getSetTestHost() is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(QkAppProps.getSetTestHost());
            }
            return settings;
        }

        @Override
        public boolean isMediaPlayRequiresUserGestureEnable() {
            ISwitchService service = QKServiceManager.get(ISwitchService.class);
            FeaturesItemModel featuresItemModel = service.getFeaturesItem("webview_media_auto_play");
            // Returns true, meaning a user gesture is required, unless the feature item exists
            // with enable == 1. A missing item keeps the gesture requirement.
            return featuresItemModel == null || featuresItemModel.enable != 1;
        }
    }

    @Override
    public void addResInterceptor(IWebResourceInterceptor interceptor) {
        mResourceInterceptorList.add(interceptor);
    }

    public void removeResInterceptor(IWebResourceInterceptor interceptor) {
        mResourceInterceptorList.remove(interceptor);
    }

    @Override
    public boolean containsInterceptor(IWebResourceInterceptor interceptor) {
        return mResourceInterceptorList.contains(interceptor);
    }

    /**
     * Read by the client's getRewriteManager when a request arrives, so a rewriter set later
     * applies to later requests.
     */
    private AbsUrlRewriter customUrlRewriter;

    @Override
    public void setUrlRewriter(AbsUrlRewriter rewriter) {
        this.customUrlRewriter = rewriter;
    }

    @Override
    public void callback(WebEvent webEvent) {
        getBridgeManager().callback(webEvent);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        // The client keeps this view only through a SoftReference, so it does not by itself keep
        // the view alive.
        BaseWebViewClientWrapper webViewClientWrapper = new CustomWebViewClient(this);
        return webViewClientWrapper;
    }


    private class CustomWebViewClient extends BaseWebViewClientWrapper {

        public static final String MIME_JAVASCRIPT = "application/javascript";
        public static final String MIME_CSS = "text/css";
        /**
         * Once the referent is cleared, intercept and getRewriteManager both return null.
         */
        private SoftReference<WrapScrollWebView> outObj;
        private final static String TAG = "CustomWebViewClient";
        private boolean isNewWebCache;

        public CustomWebViewClient(WrapScrollWebView outerObj) {
            super(outerObj.wm);
            this.outObj = new SoftReference<>(outerObj);
            // Read once here. A later change to the switch is not seen by this client instance.
            isNewWebCache = WebUtils.isSwichOpen(KEY_WEB_CACHE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            H5CacheManager.get().checkH5Cache(view.getContext(), url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (injectPerfJs) {
                JSPerfSdk.injectSDK(view);
            }

            if (injectGameJs) {
                JSCpSdk.injectSDK(view);
            }

            if (injectLoanJs) {
                JSLoanSdk.injectSDK(view);
            }

            // Both conditions are needed: the switch value captured at construction, and the cache
            // manager being initialized at the time the page finishes.
            if (isNewWebCache && H5CacheManager.isInitialized()) {
                H5LocalInjectSDK.injectHybirdSDK(view, url);
            }
        }

        private WebUrlParams urlParams;

        @Override
        public WebUrlParams parseRequestParams(String requestUrl) {
            // The field is replaced on every call and later returned by getRequestParams. An empty
            // URL gives params that hold only the URL. An opaque URI such as "mailto:x" is
            // reported to CrashReport and returned without title or pageType, because
            // Uri.getQueryParameter throws for opaque URIs.
            urlParams = new WebUrlParams(requestUrl);
            if (TextUtils.isEmpty(requestUrl)) {
                return urlParams;
            }
            Uri uri = Uri.parse(requestUrl);
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + requestUrl));
                return urlParams;
            }
            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected WebUrlParams getRequestParams() {
            return urlParams;
        }

        @Override
        protected AbsUrlRewriter getRewriteManager() {
            if (outObj != null) {
                WrapScrollWebView outerObj = outObj.get();
                if (outerObj != null) {
                    return outerObj.customUrlRewriter;
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Registered interceptors come first. When the cache path applies and the cache
            // returns null, the base implementation is not called.
            WebResourceResponse response = intercept(view, url, "get");

            if (isNewWebCache && H5CacheManager.isInitialized()) {
                return response == null ? H5CacheInterceptor.intercept(view.getContext(), url) : response;
            }else {
                return response == null ? super.shouldInterceptRequest(view, url) : response;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same chain as the String overload, but it passes the request's real HTTP method
            // instead of "get".
            WebResourceResponse response = intercept(view, request.getUrl().toString(), request.getMethod());

            if (isNewWebCache && H5CacheManager.isInitialized()) {
               return response == null ? H5CacheInterceptor.intercept(view.getContext(), request.getUrl().toString()) : response;
            }else {
               return response == null ? super.shouldInterceptRequest(view, request) : response;
            }
        }

        /**
         * Returns null when the view has been collected or no interceptors are registered. An
         * exception from any interceptor ends the loop, skips the rest and gives null; it is
         * logged only when App.debug is true.
         */
        WebResourceResponse intercept(WebView webView, String url, String method) {
            if (outObj == null) {
                return null;
            }
            WrapScrollWebView outerObj = outObj.get();
            if (outerObj == null) {
                return null;
            }
            List<IWebResourceInterceptor> interceptorList = outerObj.mResourceInterceptorList;
            if (interceptorList.isEmpty()) {
                return null;
            }
            try {
                for (IWebResourceInterceptor interceptor : interceptorList) {
                    WebResourceResponse response = interceptor.intercept(webView, url, method);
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

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        // The anonymous subclass reads the outer field on every call instead of copying its value.
        WebChromeClientWrapper chromeClientWrapper = new WebChromeClientWrapper(wm) {

            @Override
            public boolean isSupportShowCustomView() {
                return supportShowCustomView;
            }
        };
        return chromeClientWrapper;
    }

    private IH5LocaleBridge h5LocaleBridge;

    @Override
    public void addJSCallback(View rootView) {
        // The bridge is created once, from the first rootView, and later rootViews are ignored.
        // Every call still passes that same bridge to addBridge.
        if (h5LocaleBridge == null) {
            h5LocaleBridge = QKServiceManager.get(IBridgeFactoryService.class).createH5LocalBridge(rootView);
        }
        IH5LocaleBridgeList h5LocaleBridgeList = QKServiceManager.get(IH5LocaleBridgeList.class);
        h5LocaleBridgeList.addBridge(h5LocaleBridge);
    }

    @Override
    public void setScrollView(IDetailScrollView scrollView, GestureDetector detector) {
        // Replaces any earlier helper. From here on, onTouchEvent and overScrollBy go through the
        // new one.
        mHelper = new WebViewTouchHelper(scrollView, this, detector);
    }

    @Override
    public void customScrollBy(int deltaX) {
        // The argument moves only the vertical axis; the horizontal offset is always 0.
        scrollBy(0, deltaX);
    }

    @Override
    public void customScrollTo(int deltaX) {
        scrollTo(0, deltaX);
    }

    @Override
    public void startFling(int velocityY) {
        // Only vertical fling; horizontal velocity is 0.
        flingScroll(0, velocityY);
    }

    @Override
    public int customGetContentHeight() {
        // Converts content height to view pixels. For example, 2000 at scale 1.5 gives 3000, cast
        // down to int.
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
    public void setOnScrollBarShowListener(OnScrollBarShowListener listener) {
        mScrollBarShowListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // super runs first so its result is the one returned. The listener and the helper are then
        // notified on every call, even when no overscroll happened.
        boolean overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (mScrollBarShowListener != null) {
            mScrollBarShowListener.onShow();
        }
        if (mHelper != null) {
            mHelper.overScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return overScrollBy;
    }

    @Override
    public void evaluateJavascript(final String scriptStr) {
        // Exceptions from the base evaluateJavascript are logged and swallowed, so the caller
        // never sees the failure.
        try {
            super.evaluateJavascript(scriptStr);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void isHasNativeMethod(String methodName, boolean isCheckSuccess) {
        super.isHasNativeMethod(methodName, isCheckSuccess);
    }

}
