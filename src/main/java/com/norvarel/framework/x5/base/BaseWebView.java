/*
 * WebView subclass that wires itself up at construction. It creates a BaseWebViewManager and
 * initialises it with itself, then builds a bridge manager that registers the JavaScript API.
 * Last, it installs chrome and view clients built around the manager. Touch, scroll, visibility
 * and detach events are passed on to the manager or its page listener, and recycle releases both
 * managers. Subclasses change behaviour by overriding the factory methods for the managers, the
 * bridge context and the two clients.
 */
package com.norvarel.framework.x5.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.x5.bridge.BaseBridgeManager;
import com.norvarel.framework.x5.bridge.DWebView;

/**
 * Do : 继承此类来提供默认webview 实现 func: 1{@link #createBridgeContext()} 创建bridge 上下文
 * 2{@link #createWebViewClient()} 创建webViewClient, default {@link BaseWebViewClientWrapper} 3{@link
 * #createWebChromeClient()} 创建webChromeClient, default {@link BaseWebChromeClientWrapper}
 */
public class BaseWebView extends DWebView {

    protected BaseWebViewManager wm;
    protected BaseBridgeManager bm;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    public BaseWebView(Context context) {
        super(context);
        initInternal(context);
    }

    /**
     * Order matters: the manager must hold this view before the clients are built, because
     * BaseWebChromeClientWrapper reads the WebView from it. These factory calls run inside the
     * constructor, so subclass overrides execute before the subclass's own field initialisers.
     */
    private void initInternal(Context context) {
        wm = getWebManager();
        wm.init(this);
        bm = getBridgeManager();
        bm.registerJavascriptApi();
        init(context);
    }

    /**
     * Overriding init without calling super leaves the default clients uninstalled.
     */
    public void init(Context context) {
        // 由此类设定
        setWebChromeClient(createWebChromeClient());
        setWebViewClient(createWebViewClient());
    }

    /**
     * 子类可以重写此方法来实现一个自定义的webChromeClien 不需要时重写此方法 return null
     */
    public BaseWebChromeClientWrapper createWebChromeClient() {
        return new BaseWebChromeClientWrapper(wm);
    }

    /**
     * 子类可以重写此方法来实现一个自定义的webViewClient 不需要时重写此方法 return null
     */
    public BaseWebViewClientWrapper createWebViewClient() {
        return new BaseWebViewClientWrapper(wm);
    }

    /**
     * 子类可以重写此方法来实现一个BridgeContext
     */
    public BaseBridgeContext createBridgeContext() {
        return new BaseBridgeContext();
    }

    /**
     * During construction wm is still null, so the first call builds a new manager; later calls
     * return the stored one.
     */
    public BaseWebViewManager getWebManager() {
        if (wm == null) {
            return new BaseWebViewManager();
        } else {
            return wm;
        }
    }

    public BaseBridgeManager getBridgeManager() {
        if (bm == null) {
            return new BaseBridgeManager<>(this, createBridgeContext());
        } else {
            return bm;
        }
    }

    /**
     * 看能不能后退
     *
     * 当前链接为空或为about:blank时返回false，否则由H5历史记录决定
     */
    @Override
    public boolean canGoBack() {
        String url = getUrl();
        // An empty URL or about:blank reports false regardless of history; for example, a view
        // whose current page is about:blank cannot go back.
        if (TextUtils.isEmpty(url) || url.equals("about:blank")) {
            return false;
        } else {
            return super.canGoBack();
        }
    }

    /**
     * 补充同时设置apiHandler类
     */
    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, null);
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        // Handler objects get the bridge context before they are exposed to JavaScript.
        if (object instanceof AbstractApiHandler) {
            bm.setApiHandlerContext((AbstractApiHandler) object);
        }
        super.addJavascriptObject(object, namespace);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (wm != null) {
            wm.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (wm != null) {
            wm.onVisibilityChanged(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wm != null) {
            wm.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false, move gestures are consumed here and never reach the page, while
        // down and up events still pass, so taps keep working.
        if (!wm.canScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!wm.canScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (wm.getPageListener() != null) {
            wm.getPageListener().onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (wm.getPageListener() != null) {
            wm.getPageListener().onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Takes the concrete PageEventListener, while the manager's setter accepts any
     * IPageEventListener.
     */
    public void setPageEventListener(PageEventListener listener) {
        wm.setPageListener(listener);
    }

    public IPageEventListener getPageEventListener() {
        return wm.getPageListener();
    }

    /**
     * The downOrUp flag is passed on unchanged; nothing happens when no listener is set.
     */
    public void dispatchScrollEvent(boolean downOrUp) {
        if (getPageEventListener() != null) {
            getPageEventListener().onScrollEvent(downOrUp);
        }
    }

    public String getOriginUrl() {
        return wm.getOriginUrl();
    }

    public boolean goBackPage() {
        return wm.goBackPage();
    }

    /**
     * Recycling the manager destroys this view and clears the manager's reference to it; the
     * bridge manager is released afterwards.
     */
    public void recycle() {
        if (wm != null) {
            wm.recycle();
        }
        if (bm != null) {
            bm.recycle();
        }
    }

    @Override
    public BaseBridgeContext getBaseBridgeContext() {
        return bm.getContext();
    }
}
