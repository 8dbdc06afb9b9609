/*
 * Sends page events to a WebView as JavaScript commands built by WebPageCallback, either at once
 * or through a queue. registRefreshPageEvent and addQueue collect events in a static list, and
 * bubbleEvent later loads one command per queued event into a given WebView and empties the list.
 * The other methods build a single command and load it immediately. The instance is created lazily
 * and shared, and the queue is static, so events registered anywhere go to whichever WebView next
 * calls bubbleEvent.
 */
package com.norvarel.framework.x5.bridge.callback;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.web.bridge.model.JPageEvent;
import com.norvarel.framework.web.support.WebContextItem;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WebPageEvent {

    private WebPageCallback callBack;
    /**
     * Wrapped with Collections.synchronizedList so that single add, remove and contains calls are
     * synchronised.
     */
    private static List<PageEvent> events = Collections.synchronizedList(new ArrayList<PageEvent>());
    private static WebPageEvent instance;

    public static WebPageEvent getInstance(){
        if(instance == null){
            instance = new WebPageEvent();
        }
        return instance;
    }

    private WebPageEvent(){
        callBack = WebPageCallback.getInstance();
    }

    public void addQueue(PageEvent event){
        // Duplicates, judged by PageEvent's equals, are ignored, so an event waiting in the queue
        // is delivered only once.
        if(!events.contains(event)){
            events.add(event);
        }
    }

    public void popQueue(PageEvent event){
        events.remove(event);
    }

    /**
     * Each queued event becomes one loadUrl call, in the order the events were added.
     */
    public void bubbleEvent(WebView webView){
        PageEvent event;
        Iterator<PageEvent> iterator = events.iterator();
        while(iterator.hasNext()){
           event = iterator.next();
           webView.loadUrl(callBack.notifyCallbackEvent(event.type, event.data));
        }
        // The queue is emptied after delivery, so a second bubbleEvent with no new events loads
        // nothing.
        events.clear();
    }

    public void userStatusChangeEvent(WebView webView){
        // When nobody is logged in, both fields are sent as the string "nil" rather than being
        // left empty.
        String userId = "nil";
        String accessToken = "nil";
        if(WebContextItem.getInstance().isLogin()) {
            userId = WebContextItem.getInstance().getUserId();
            accessToken = WebContextItem.getInstance().getAccessToken();
        }
        PageEventDataItem.UserStatusChangeItem item = new PageEventDataItem.UserStatusChangeItem();
        item.UserId = userId;
        item.AccessToken = accessToken;
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.USER_STATUS_CHANGE, item));
    }

    /**
     * QKApi.sendEvent(WebConsts.REFRESH_PAGE_EVENT)
     * @param pageType
     * @param status
     */
    public void registRefreshPageEvent(String pageType,int status){
        // Only queued here; nothing reaches the page until bubbleEvent runs.
        PageEventDataItem.RefreshPageItem item = new PageEventDataItem.RefreshPageItem();
        item.PageType = pageType;
        item.Status = status;
        addQueue(new PageEvent(WebConsts.REFRESH_PAGE_EVENT,item));
    }

    /**
     * QKApi.sendEvent
     * @param pageType
     * @param status
     */
    public void refreshPageEvent(WebView webView,String pageType,int status){
        // Same payload as registRefreshPageEvent, but loaded into the given WebView at once
        // instead of queued.
        PageEventDataItem.RefreshPageItem item = new PageEventDataItem.RefreshPageItem();
        item.PageType = pageType;
        item.Status = status;
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.REFRESH_PAGE_EVENT, item));
    }


    public void sendResistEvent(WebView webView, JPageEvent event){
        // A null event or one without a name is ignored.
        if(event != null && !TextUtils.isEmpty(event.name)) {
            Uri uri = Uri.parse(webView.getUrl());
            String path = uri.getPath().toLowerCase();
            // When event.url is set, it must equal the current page path ignoring case:
            // "/Home/Index.html" matches a page at "/home/index.html"; otherwise the event is
            // dropped and not reset.
            if (!TextUtils.isEmpty(event.url) && !path.equals(event.url.toLowerCase())) {
                return;
            }
            // The command is built before event.reset(), so the name and data it uses are read
            // before the event is reset.
            String method = callBack.createCmdParam(event.name, event.data);
            event.reset();
            webView.loadUrl(method);
        }
    }


    /**
     * 分享事件
     * @param webView
     * @param shareItem
     */
    public void sendShareEvent(WebView webView,PageEventDataItem.Share shareItem){
        webView.loadUrl(callBack.notifyCallbackEvent(WebConsts.SEND_SHARE_EVENT, shareItem));
    }


    public void notifyViewPagerScrollEvent(WebView webView){
        // Asks the page to run touchEventDispatch() with no arguments, if that function exists.
        webView.loadUrl(callBack.createCmdParam("touchEventDispatch"));
    }

}
