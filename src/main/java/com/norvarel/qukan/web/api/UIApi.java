/*
 * Lets page JavaScript drive native UI around the WebView: popups, a balloon refresh, title
 * display on scroll, reporting a top height and a praise guide. Each call finds the locale bridge
 * for this handler's WebView and either passes parsed fields from an ApiRequest model or, where no
 * fields are needed, ignores or passes on the payload. Nothing is returned to JavaScript.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;

@JavascriptNameSpace
public class UIApi extends AbstractApiHandler {
    @JavascriptApi
    public void showPopup(Object jsonObject) {
        // Only the html and size fields of H5Popup are used, and they are passed together to
        // showPopup.
        ApiRequest.H5Popup popup = parseParams(jsonObject, ApiRequest.H5Popup.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .showPopup(popup.html, popup.size);
    }

    @JavascriptApi
    public void hidePopup(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .hidePopup();
    }

    @JavascriptApi
    public void refreshBalloon(Object jsonObject) {
        // The raw payload object is passed on, not a parsed model.
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .refreshBalloon(jsonObject);
    }

    @JavascriptApi
    public void scrollShowTitle(Object jsonObject) {
        ApiRequest.FlagParams item = parseParams(jsonObject, ApiRequest.FlagParams.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .scrollShowTitle(item.flag);
    }

    @JavascriptApi
    public void sendTopHeight(Object jsonObject) {
        // The height from NewsHeight goes straight to the bridge with no range check in this
        // class.
        ApiRequest.NewsHeight item = parseParams(jsonObject, ApiRequest.NewsHeight.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .sendTopHeight(item.height);
    }

    @JavascriptApi
    public void showDetailPraiseGuide(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .showDetailPraiseGuide();
    }
}
