/*
 * Wraps a BaseWebView, sets it up, and relays its page events to an optional IPageEventListener.
 * Callers call init once to apply view flags, settings, user agent and cookie policy in that
 * order. The page callbacks are public pass-throughs that do nothing unless a listener is set.
 * recycle destroys the view and clears the reference, so methods that dereference webView must not
 * run after it.
 */
package com.norvarel.framework.web.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.web.support.H5DownloadManager;

import java.io.File;

public class BaseWebViewManager {
    protected BaseWebView webView;
    /**
     * Set by onVisibilityChanged to record whether the WebView was last paused or resumed.
     */
    private boolean isPause = false;
    private boolean enableCache = true;
    private IPageEventListener pageListener;
    private boolean abTest = false;
    /**
     * Read only in initWebView, so setEnableHardware must be called before init to take effect.
     */
    private boolean enableHardware = true;

    /**
     * Written once by setOriginUrl; later non-empty values are ignored.
     */
    private String originUrl;//用于回调的originurl

    /**
     * 是否可以滑动
     */
    public boolean canScroll = true;

    public BaseWebViewManager() {

    }

    /**
     * The order matters: initUserAgent and initCookie both use the webView assigned here, and
     * initWebSetting may return early without affecting the later steps.
     */
    public void init(BaseWebView baseWebView) {
        this.webView = baseWebView;
        initWebView();
        initWebSetting();
        initUserAgent();
        initCookie();
    }

    public void initWebView() {

        // Forces a software layer only when the view is hardware accelerated and hardware use was
        // turned off; otherwise the layer type is left unchanged.
        if (webView.isHardwareAccelerated() && !enableHardware) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the App.debug flag on KitKat and later.
            WebView.setWebContentsDebuggingEnabled(App.debug);
        }

        // 删除无用的方法
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        webView.setHorizontalScrollBarEnabled(false);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        // The single-argument constructor leaves downloadMode at 0, so downloads from this view
        // are not forced.
        webView.setDownloadListener(new WebViewDownLoadListener(webView.getContext()));

    }

    public WebSettings initWebSetting() {
        WebSettings settings = webView.getSettings();
        // With no settings object the user sees a short toast and the method returns null without
        // applying anything.
        if (settings == null) {
            MsgUtil.shortToast("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return null;
        }

        settings.setJavaScriptEnabled(true);
        //提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setLoadWithOverviewMode(false);

        settings.setSupportZoom(true);        //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        //设置字体为正常
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);


        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);


        File file = webView.getContext().getCacheDir();
        if (file != null) {
            // The database path and the app cache path share one subdirectory under the app cache
            // directory; if getCacheDir returns null, neither path is set.
            String cacheDirPath = file.getAbsolutePath() + File.separator + "qukan";
            settings.setDatabasePath(cacheDirPath);

            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(cacheDirPath);
            // The limit is in bytes: 0x3200000 is 52,428,800.
            settings.setAppCacheMaxSize(0x3200000);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Subclasses choose the value by overriding isMediaPlayRequiresUserGestureEnable.
            settings.setMediaPlaybackRequiresUserGesture(isMediaPlayRequiresUserGestureEnable());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on Lollipop and
            // later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        return settings;
    }

    public void initUserAgent() {
        StringBuilder userAgent = new StringBuilder(webView.getSettings().getUserAgentString());
        // Appends to the current user agent string, so every call adds the suffix again.
        userAgent = userAgent.append(" qukan_android qukan_version_" + AppUtil.getAppVersion());

        webView.getSettings().setUserAgentString(userAgent.toString());
    }

    public void initCookie() {
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed per WebView and only from Lollipop.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }


    // Pauses or resumes the WebView by reflection as its visibility changes.
    public void onVisibilityChanged(int visibility) {
        // Any visibility value other than these three leaves the view and isPause unchanged.
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                try {
                    WebView.class.getMethod("onPause").invoke(webView);
                } catch (Exception e) {
                    Logger.e(e);
                }
                // isPause is updated even when the reflective call throws and is only logged.
                isPause = true;
                break;
            case View.VISIBLE:
                try {
                    WebView.class.getMethod("onResume").invoke(webView);
                } catch (Exception e) {
                    Logger.e(e);
                }
                isPause = false;
                break;
        }
    }

    public void onWindowVisibilityChanged(int visibility) {

    }

    public void onPageStarted(WebView webView, String url, BaseUrlParams baseUrlParams) {
        if (pageListener != null) {
            pageListener.onPageStartEvent(baseUrlParams);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        if (pageListener != null) {
            pageListener.onPageCompletedEvent();
        }
    }

    public void onReceivedTitle(final WebView webView, String data) {
        if (pageListener != null) {
            if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(data)) {

            } else {
                pageListener.onReceivedTitle(webView, data);
            }
        }
    }

    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.i(consoleMessage.message());
    }

    public void onProgressChanged(WebView webView, int progress) {
        if (pageListener != null) {
            pageListener.onProgressChanged(webView, progress);
        }
    }

    public void onLoadResource(WebView webView, String url) {
        if (pageListener != null) {
            pageListener.onLoadResource(webView, url);
        }
    }

    public void onDetachedFromWindow() {

    }

    public void onReceivedError(WebView webView, int errorCode, String msg, String url) {
        if (pageListener != null) {
            pageListener.onReceivedError(webView, errorCode, msg, url);
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (pageListener != null) {
            pageListener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Forwarded only on API 23 and later; a null error becomes code -1 with an empty
        // description.
        if (pageListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pageListener.onReceivedError(webView, webResourceRequest, webResourceError == null ? -1 : webResourceError.getErrorCode(), webResourceError == null ? "" : webResourceError.getDescription());
        }
    }

    public boolean isMediaPlayRequiresUserGestureEnable() {
        return true;
    }

    public void setOriginUrl(String originUrl) {
        // Assigns only while the stored value is null or empty, so the first non-empty value is
        // kept.
        if (TextUtils.isEmpty(this.originUrl)) {
            this.originUrl = originUrl;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Resolves the Activity from the view's context first, then from the root view's context;
     * returns null if neither leads to one.
     */
    public Activity getActivity() {
        Activity activity = getActivity(webView.getContext());
        if (activity == null) {
            View rootView = webView.getRootView();
            if (rootView == null) {
                return null;
            } else {
                activity = getActivity(rootView.getContext());
            }
        }
        return activity;
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity or a context that is
     * not a wrapper.
     */
    private Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * Returns false without navigating when there is no back history, so the caller can handle the
     * back press itself.
     */
    public boolean goBackPage() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void recycle() {
        // Loading is stopped and the view hidden before its children are removed and it is
        // destroyed; the null check makes repeated calls do nothing.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WebViewDownLoadListener implements DownloadListener {

        private Context context;
        private int downloadMode = 0;

        public WebViewDownLoadListener(Context context) {
            this.context = context;
        }

        public WebViewDownLoadListener(Context context, int downloadMode) {
            this.context = context;
            this.downloadMode = downloadMode;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Any mode other than 0 sets force to true.
            boolean force = !(downloadMode == 0);
            H5DownloadManager.download(context, downloadMode, force, url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    public boolean isNormalUrl(String url) {
        if (url.startsWith("data:")) {
            return false;
        }

        return url.contains("://");
    }

    public IPageEventListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(IPageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isAbTest() {
        return abTest;
    }

    public void setAbTest(boolean abTest) {
        this.abTest = abTest;
    }

    /**
     * 保存页面资源的
     */
    public boolean saveCacheResource(boolean needSave) {
        return false;
    }


    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableHardware(boolean enableHardware) {
        this.enableHardware = enableHardware;
    }
}
