/*
 * Abstract WebView built on DWebView that wires itself to a BaseWebViewManager and a
 * BaseBridgeManager supplied by subclasses. Both constructors run initInternal, which binds the
 * manager and the bridge manager to this view, registers the bridge objects, and only then calls
 * the subclass init. After that, visibility, detach, scroll and overscroll callbacks are forwarded
 * to the manager and its page listener, and the manager's canScroll flag can block move gestures.
 * Any AbstractApiHandler registered through either registration method first receives the bridge
 * context.
 */
package com.norvarel.framework.web.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;

public abstract class BaseWebView extends DWebView {
    protected BaseWebViewManager wm;
    protected BaseBridgeManager<BaseWebView> bm;

    public BaseWebView(Context context) {
        super(context);
        // This runs before the subclass's field initializers, so getWebManager, getBridgeManager
        // and init see subclass fields at their default values.
        initInternal(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    @Override
    public abstract BaseWebViewClientWrapper getWebViewClient();

    @Override
    public abstract BaseWebChromeClientWrapper getWebChromeClient();

    public abstract BaseWebViewManager getWebManager();

    public abstract BaseBridgeManager<BaseWebView> getBridgeManager();

    public abstract void init(Context context);

    private void initInternal(Context context) {
        this.wm = getWebManager();
        // The manager is bound first, and the bridge gets the view before addJavascriptObject,
        // which may need it.
        this.wm.init(this);
        this.bm = getBridgeManager();
        this.bm.setWebView(this);
        this.bm.addJavascriptObject();
        init(context);
    }

    @Override
    public BaseBridgeContext getBaseBridgeContext() {
        return this.bm.getBaseBridgeContext();
    }

    @Override
    public void registerJavascriptObject(Object jsObject, String name) {
        if (jsObject instanceof AbstractApiHandler) {
            // bm is null until initInternal sets it, so registrations made before then skip the
            // bridge context.
            if (this.bm != null) this.bm.setBridgeContext((AbstractApiHandler) jsObject);
        }

        super.registerJavascriptObject(jsObject, name);
    }

    @Override
    public boolean canGoBack() {
        String url = getUrl();
        // An empty or "about:blank" current URL reports no back history, even if WebView holds
        // entries.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            return super.canGoBack();
        }
        return false;
    }

    @Override
    public void addJavascriptObject(Object jsObject, String namespace) {
        if (jsObject instanceof AbstractApiHandler) {
            this.bm.setBridgeContext((AbstractApiHandler) jsObject);
        }

        super.addJavascriptObject(jsObject, namespace);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        wm.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        wm.onVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wm.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, only ACTION_MOVE is consumed; down and up still pass through, so
        // taps keep working.
        if (!wm.canScroll){
            int action=event.getAction();
            switch (action){
                case MotionEvent.ACTION_MOVE:return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!wm.canScroll){
            int action=event.getAction();
            switch (action){
                case MotionEvent.ACTION_MOVE:return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // The page listener is optional, so scroll and overscroll events are forwarded only when
        // one is set.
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
     * 设置网页事件监听器
     */
    public void setPageEventListener(PageEventListener listener) {
        // Accepts a PageEventListener, while the getter returns the wider IPageEventListener type.
        wm.setPageListener(listener);
    }

    /**
     * 获取webview事件监听器
     */
    public IPageEventListener getPageEventListener() {
        return wm.getPageListener();
    }

    /**
     * 分发滑动事件
     */
    public void dispatchScrollEvent(boolean isReverse) {
        if (getPageEventListener() != null) {
            getPageEventListener().onScrollEvent(isReverse);
        }
    }

    public String getOriginUrl() {
        return wm.getOriginUrl();
    }

    /**
     * 网页处理后退事件
     */
    public boolean goBackPage() {
        return wm.goBackPage();
    }

    /**
     * 销毁
     */
    public void recycle() {
        // The manager is recycled first, then the bridge manager if one was set.
        wm.recycle();
        if (bm != null) {
            bm.recycle();
        }
    }

}
