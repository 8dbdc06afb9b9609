/*
 * Owns one WebView's configuration and event flow. init stores the view and then applies view
 * flags, settings, user agent and cookies in that order. Afterwards the client wrappers and
 * BaseWebView call back into it, and most callbacks reach the page listener only when one is set.
 * It also pauses and resumes the view on visibility changes, remembers the first origin URL, and
 * destroys the view in recycle.
 */
package com.norvarel.framework.x5.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.web.support.H5DownloadManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Do : webViewManager 管理webView回调事件 继承此类来实现自己的webview事件 控制WebView生命周期
 * func: 1. 进行webView所用到的样式扩展
 * <p>
 * 2. 控制在webView生命周期的回调函数完成自己的定制操作
 */
public class BaseWebViewManager {

    /**
     * Set only by init and cleared by recycle, so methods that dereference it must not run before
     * init or after recycle.
     */
    protected BaseWebView webView;

    /**
     * Read by BaseWebView's touch handlers; false makes them swallow move events.
     */
    public boolean canScroll = true;

    private boolean isPause = false;

    // 是否启用缓存，默认开启
    private boolean enableCache = true;

    // 改变webView的缓存策略,需要完成AB测试，此参数由外部控制
    private boolean abTest = false;

    //是否开启硬件加速
    private boolean enableHardware = true;

    // 页移事件侦听器
    private IPageEventListener pageListener;

    //web 的原始url
    private String originUrl;

    /**
     * webView初始化 子类可以通过BaseWebViewManager#getWebManager()重写此实例化方法 来控制WebView行为逻辑
     */
    public void init(BaseWebView webView) {
        // The view must be stored first because every following init step reads it.
        this.webView = webView;
        initWebView();
        initWebSetting();
        initUserAgent();
        initCookie();
    }

    public void initWebView() {
        // 未开启硬件加速时改用软件绘制
        if (webView.isHardwareAccelerated() && !enableHardware) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging of web contents follows App.debug, from KitKat on.
            WebView.setWebContentsDebuggingEnabled(App.debug);
        }
        // A failure removing any of these three named interfaces is printed, and setup continues.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //禁用长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //处理文件下载
        webView.setDownloadListener(new WebViewDownLoadListener(webView.getContext()));
    }

    /**
     * Passes download requests to H5DownloadManager; a nonzero downloadMode means a background
     * download. With the one-argument constructor, which initWebView uses, the mode stays 0, so
     * background is false.
     */
    private class WebViewDownLoadListener implements DownloadListener {

        private Context context;

        public WebViewDownLoadListener(Context context) {
            this.context = context;
        }

        private int downloadMode = 0;

        public WebViewDownLoadListener(Context context, int downloadMode) {
            this.context = context;
            this.downloadMode = downloadMode;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            boolean background = downloadMode != 0;

            H5DownloadManager.download(
                    context, downloadMode, background, url, userAgent, contentDisposition, mimetype,
                    contentLength);
        }
    }

    /**
     * webSetting的初始化 子类可以通过BaseWebViewManager#initWebSetting()重写此实例化方法
     * 来控制WebSetting的参数逻辑。注意不要传入SdkVersion 相关的配置项
     */
    public WebSettings initWebSetting() {
        final WebSettings settings = webView.getSettings();
        // Without settings, the user sees a toast and null is returned, and none of the
        // configuration below is applied.
        if (settings == null) {
            MsgUtil.shortToast("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return settings;
        } else {
            settings.setJavaScriptEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  // 网页自适应屏幕大小
            settings.setLoadWithOverviewMode(false); //是否使用预览模式加载界面.

            settings.setSupportZoom(true);  // 支持缩放
            settings.setBuiltInZoomControls(false); //设置内置的缩放控件
            settings.setTextSize(WebSettings.TextSize.NORMAL);  //缩放的值。此方法已经弃用.


            //缓存
            final String cacheDirPath = webView.getContext().getCacheDir().getAbsolutePath() + File.separator + "app_client";
            // LOAD_DEFAULT uses a cached response while it is valid and otherwise the network.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 加载缓存
            settings.setDomStorageEnabled(true); // 缓存dom
            settings.setDatabaseEnabled(true); // 提供database
            // Database and app cache share one directory named app_client under the app's cache
            // dir.
            settings.setDatabasePath(cacheDirPath);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(cacheDirPath);
            // 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB cap.
            settings.setAppCacheMaxSize(50 * 1024 * 1024);


            //多媒体的化，是否需要用户手动操作才能播放,用于控制网页中的视频播放来自“用户手势”的安全策略要求.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Media in the page needs a user gesture before it starts playing.
                settings.setMediaPlaybackRequiresUserGesture(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The framework's android.webkit constant is passed to the SDK settings here.
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //是否使用内置的缩放控件.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
        }
        return settings;
    }

    /**
     * 初始化UA
     */
    public void initUserAgent() {
        final WebSettings settings = webView.getSettings();
        // Settings can be null here too, in which case the agent string is left unchanged.
        if (settings == null) {
            return;
        }
        // The marker and app version are appended to the existing agent string, so each call adds
        // them again.
        StringBuilder ua = new StringBuilder(settings.getUserAgentString())
                .append(" qukan_android qukan_version_" + AppUtil.getAppVersion());
        settings.setUserAgentString(ua.toString());
    }

    /**
     * 初首始化cookie
     */
    public void initCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies need this per-view call, which exists from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    ////////////当webView切换到后台的时候，其实webView里面的js还在执行，所以需要暂停///////

    public void onVisibilityChanged(int visibility) {
        // onPause and onResume are invoked by reflection, and failures are only logged; isPause is
        // updated even when the call fails.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                WebView.class.getMethod("onPause").invoke(webView);
            } catch (Exception e) {
                Logger.e(e);
            }
            isPause = true;
        } else if (visibility == View.VISIBLE) {
            try {
                WebView.class.getMethod("onResume").invoke(webView);
            } catch (Exception e) {
                Logger.e(e);
            }
            isPause = false;
        }
    }

    //////////////////////初始化与该View绑定的Listener///////////////////////////////

    public void onWindowVisibilityChanged(int visibility) {

    }

    /**
     * 正在加载
     */
    public void onPageStarted(WebView webView, final String url,
                              BaseUrlParams params) {
        // The params come from the client wrapper's parseRequestParams.
        if (pageListener != null) {
            pageListener.onPageStartEvent(params);
        }
    }


    /**
     * 整个页面加载完成，相较于stared 加载所有网页结构，css,javascript加载完成才代表加载完成
     */
    public void onPageFinished(WebView webView, final String url) {
        if (pageListener != null) {
            pageListener.onPageCompletedEvent();
        }
    }

    /**
     * 返回H5页面的呢标题，绑定的View和listener均由时，进行页面状态同步
     */
    public void onReceivedTitle(WebView view, String title) {
        // The title is forwarded only if the URL is empty or does not contain it; a title that is
        // part of the URL, such as the URL itself, is skipped, while a title like "Home" is passed
        // on.
        if (pageListener != null && (TextUtils.isEmpty(view.getUrl())||!view.getUrl().contains(title)) ) {
            pageListener.onReceivedTitle(view, title);
        }
    }


    /**
     * 控制台消息，在Logger中输出
     */
    public void onConsoleMessage(ConsoleMessage message) {
        //打印js错误日志
        Logger.i(message.message());
    }

    /**
     * 页面加载进度变化，进行页面状态同步
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (pageListener != null) {
            pageListener.onProgressChanged(view, newProgress);
        }
    }

    public void onLoadResource(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onLoadResource(view, url);
        }
    }


    public void onReceivedError(final WebView webView, final int errorCode,
                                final String description, final String failingUrl) {
        if (pageListener != null) {
            pageListener.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (pageListener != null) {
            pageListener.onReceivedHttpError(webView, request, errorResponse);
        }
    }

    public void onReceivedError(WebView webView, WebResourceRequest request,
                                WebResourceError error) {
        if (pageListener != null) {
            pageListener.onReceivedError(webView, request, error);
        }
    }

    public void onDetachedFromWindow() {
    }


    /**
     * Only the first non-empty value sticks: after setOriginUrl("a") then setOriginUrl("b"),
     * getOriginUrl returns "a"; a null or empty first call leaves it open to a later one.
     */
    public void setOriginUrl(String url) {
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = url;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        // The view's context must be an Activity, otherwise the cast throws ClassCastException.
        return (Activity) webView.getContext();
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public boolean goBackPage() {
        // BaseWebView.canGoBack refuses empty and about:blank URLs, so such pages report false
        // here.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 资源回收
     */
    public void recycle() {
        // Stop, hide, drop children and destroy, in that order, then clear the reference so a
        // second call does nothing; any exception is printed.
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

    /**
     * 子类可以重写此方法，设置是否采用系统的缓存策略
     */
    public boolean saveCacheResource(boolean saveCache) {
        //默认不对网页资源进行缓存
        return false;
    }

    /**
     * data: URLs are rejected first, since their payload can contain "://"; any other URL needs
     * "://", so about:blank and javascript: URLs also return false.
     */
    public boolean isNormalUrl(String url) {
        if(url.startsWith("data:"))
            return false;
        else{
            return url.contains("://");
        }
    }

    public IPageEventListener getPageListener() {
        return pageListener;
    }

    /**
     * Read by every forwarding method here and by BaseWebView's scroll handlers; null turns
     * forwarding off.
     */
    public void setPageListener(IPageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableHardware(boolean enableHardware) {
        this.enableHardware = enableHardware;
    }

    public boolean isAbTest() {
        return abTest;
    }

    public void setAbTest(boolean abTest) {
        this.abTest = abTest;
    }
}
