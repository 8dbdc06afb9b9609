/*
 * Sends page events into a WebView as javascript: URLs built by QKCallback. Events are either sent
 * at once or queued until bubbleEvent flushes them into a given WebView. The instance is a lazily
 * created singleton, while the queue is static, so every caller shares the same pending events.
 * Numeric event types go through QKCallback's name lookup, so the page receives each one by name.
 */
package com.norvarel.framework.web.bridge.callback;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.bridge.model.JPageEvent;
import com.norvarel.framework.web.support.WebContextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebPageEvent {
    private static WebPageEvent instance;

    private QKCallback callBack;

    private static List<PageEvent> events = Collections.synchronizedList(new ArrayList<PageEvent>());

    private WebPageEvent() {
        callBack = QKCallback.getInstance();
    }

    public static WebPageEvent getInstance() {
        if (instance == null) {
            instance = new WebPageEvent();
        }
        return instance;
    }

    /**
     * Skips an event that is already queued, judged by PageEvent equals, so repeated registration
     * before a flush delivers it once.
     */
    public void addQueue(PageEvent event) {
        if (!events.contains(event)) {
            events.add(event);
        }
    }

    public void popQueue(PageEvent event) {
        events.remove(event);
    }

    /**
     * Loads each queued event in order, then empties the queue, so each event reaches only the
     * first WebView that is flushed.
     */
    public void bubbleEvent(WebView webView) {
        for (PageEvent event : events) {
            webView.loadUrl(callBack.notifyCallbackEvent(event.type, event.data));
        }
        events.clear();
    }

    // 用户状态改变事件：
    public void userStatusChangeEvent(WebView webView) {
        // A logged-out user is reported with the literal text nil in both fields.
        String userId = "nil";
        String accessToken = "nil";
        if (WebContextItem.getInstance().isLogin()) {
            userId = WebContextItem.getInstance().getUserId();
            accessToken = WebContextItem.getInstance().getAccessToken();
        }
        PageEventDataItem.UserStatusChangeItem data = new PageEventDataItem.UserStatusChangeItem();
        data.UserId = userId;
        data.AccessToken = accessToken;
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.USER_STATUS_CHANGE, data));
    }

    // 发送刷新页面后的事件
    public void registRefreshPageEvent(String pageName, int status) {
        PageEventDataItem.RefreshPageItem data = new PageEventDataItem.RefreshPageItem();
        data.PageType = pageName;
        data.Status = status;

        addQueue(new PageEvent(WebConsts.REFRESH_PAGE_EVENT, data));
    }

    public void refreshPageEvent(WebView webView, String pageName, int status) {
        PageEventDataItem.RefreshPageItem data = new PageEventDataItem.RefreshPageItem();
        data.PageType = pageName;
        data.Status = status;
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.REFRESH_PAGE_EVENT, data));
    }

    public void sendResistEvent(WebView webView, JPageEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) return;
        Uri uri = Uri.parse(webView.getUrl());
        String path = uri.getPath().toLowerCase();
        // An empty event url matches any page. Otherwise the path of the current URL must equal
        // it, ignoring case: url /home matches a page whose path is /Home.
        if (!TextUtils.isEmpty(event.url) && !path.equals(event.url.toLowerCase())) return;

        String js = callBack.createCmdParam(event.name, event.data);
        // The script is built before reset, so the name and data are read first.
        event.reset();
        webView.loadUrl(js);
    }

    public void sendShareEvent(WebView webView, PageEventDataItem.Share share) {
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.SEND_SHARE_EVENT, share));
    }

    public void notifyViewPagerScrollEvent(WebView webView) {
        webView.loadUrl(callBack.createCmdParam("touchEventDispatch"));
    }
}
