/*
 * Carries media-related JavaScript calls to the locale bridge for the calling WebView. Each method
 * gets the IH5LocaleBridgeList service, picks the bridge for getBridge().webView, and then does
 * one of three things: parses the payload into an ApiRequest model, passes the raw payload object,
 * or passes its toString() text. Only displayLike returns a value to JavaScript, turning the
 * bridge's integer answer into a boolean response.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.norvarel.qukan.web.api.model.ApiResponse;

@JavascriptNameSpace
public class MediaApi extends AbstractApiHandler {
    @JavascriptApi
    public Object displayLike(Object jsonObject) {
        ApiRequest.LikeItem item = parseParams(jsonObject, ApiRequest.LikeItem.class);
        // The bridge answers with an int, and only exactly 1 counts as true, so 0, 2 or -1 all
        // give a false LikeResult.
        boolean status = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView)
                .displayLike(item.key) == 1;
        return getResp(new ApiResponse.LikeResult(status));
    }

    @JavascriptApi
    public void openviewFromRecommend(Object jsonObject) {
        ApiRequest.RecommendItem item = parseParams(jsonObject, ApiRequest.RecommendItem.class);
        // The isFollow string is turned into an int by ConvertUtil before it is passed on; every
        // other field goes through as parsed.
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .openviewFromRecommend(item.contentId, item.contentType, item.url, item.isH5
                        , item.videoType, item.videoValue
                        , ConvertUtil.parseString2Int(item.isFollow));
    }

    @JavascriptApi
    public void openRecommend(Object jsonObject) {
        // Unlike the methods around it, this passes the payload object itself rather than its
        // string form.
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .openRecommend(jsonObject);
    }

    @JavascriptApi
    public void sendVideoInfo(Object jsonObject) {
        // The payload's toString() text is passed, so the bridge gets the JSON as a string rather
        // than as a parsed model.
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .sendVideoInfo(jsonObject.toString());
    }

    @JavascriptApi
    public void preloadRecommendVideo(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .preloadRecommendVideo(jsonObject.toString());
    }


    @JavascriptApi
    public void changePlayVideo(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .changePlayVideo(jsonObject.toString());
    }

    @JavascriptApi
    public void openCollectionList(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .openCollectionList(jsonObject.toString());
    }

    @JavascriptApi
    public void tjcsLiveInfo(Object jsonObject) {

    }


    @JavascriptApi
    public void sendNextVideo(Object parameterObjects) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView)
                .sendNextVideo(parameterObjects.toString());
    }
}
