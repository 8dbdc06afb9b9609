/*
 * Extends the framework's WebView manager with a static URL parser and a feature-switch check for
 * media playback.
 */
package com.norvarel.qukan.web.basic;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.norvarel.qukan.web.model.UrlParams;

public class WebViewManager extends BaseWebViewManager {

    private static final String WEBVIEW_MEDIA_AUTO_PLAY = "webview_media_auto_play";

    /**
     * Reads only the title and pageType query parameters into a new UrlParams. A null or empty url
     * gives a default UrlParams, and a missing parameter leaves its field null. Example:
     * "...?title=Hi&pageType=2" gives title "Hi" and pageType "2".
     */
    public static UrlParams parseRequestParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return new UrlParams();
        }
        Uri uri = Uri.parse(url);
        String title = uri.getQueryParameter("title");
        String pageType = uri.getQueryParameter("pageType");
        UrlParams params = new UrlParams();
        params.title = title;
        params.pageType = pageType;
        return params;
    }

    @Override
    public boolean isMediaPlayRequiresUserGestureEnable() {
        // Returns false (no gesture needed) only when the webview_media_auto_play switch exists
        // and its enable is 1. A missing switch or any other enable value keeps the gesture
        // requirement.
        FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).
                getFeaturesItem(WEBVIEW_MEDIA_AUTO_PLAY);
        return (featuresItem == null || featuresItem.enable != 1);
    }
}
