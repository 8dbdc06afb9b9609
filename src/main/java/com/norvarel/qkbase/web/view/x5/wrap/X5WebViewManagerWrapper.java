/*
 * Takes the X5 manager's default WebSettings and sets only whether media playback needs a user
 * gesture, driven by the webview_media_auto_play feature switch.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebViewManager;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.tencent.smtt.sdk.WebSettings;

public class X5WebViewManagerWrapper extends X5WebViewManager {

    @Override
    public WebSettings initWebSetting() {
        WebSettings webSettings = super.initWebSetting();
        webSettings.setMediaPlaybackRequiresUserGesture(isMediaPlayRequiresUserGestureEnable());
        return webSettings;
    }

    /**
     * 媒体控件（如：video标签）在webview中播放时，是否需要用户先手动点击播放
     *
     * @return <code>true</code> 需要用户手动点击播放,即不支持自动播放。
     *         <code>false</code> 不需要用户手动点击播放,即支持自动播放。
     */
    private boolean isMediaPlayRequiresUserGestureEnable() {
        FeaturesItemModel featuresItem = QKServiceManager
                .get(ISwitchService.class)
                .getFeaturesItem("webview_media_auto_play");

        // 默认不自动播放
        // 默认: featuresItem == null
        if (featuresItem == null) {
            return true;
        }

        // 开关开启(enable == 1)时支持自动播放，否则要求用户手动点击播放
        return featuresItem.enable != 1;
    }

}
